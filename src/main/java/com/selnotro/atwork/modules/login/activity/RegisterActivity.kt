/*
 * Hosts the registration step as a single RegisterFragment, which receives the launching intent's
 * extras as its arguments. With no extras, the fragment's arguments are null. The companion's key
 * is private, so only this class can refer to it.
 */
package com.selnotro.atwork.modules.login.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.login.agreement.RegisterFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/*
    注册界面
 */

class RegisterActivity : SingleFragmentActivity() {
    private var extras: Bundle? = null

    override fun createFragment(): Fragment {
        extras = intent.extras
        val fragment = RegisterFragment()
        fragment.arguments = extras

        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    companion object {
        private val registerTypeKey = "REGISTER_TYPE"
    }
}
