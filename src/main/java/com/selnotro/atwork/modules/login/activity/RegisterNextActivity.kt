/*
 * Hosts the second registration step as a single RegisterNextFragment and copies the launching
 * intent's extras onto it as arguments, so whatever the caller puts in the intent reaches the
 * fragment unchanged. Without extras, the arguments are null.
 */
package com.selnotro.atwork.modules.login.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.login.agreement.RegisterNextFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/*
    注册第二步的界面
 */

class RegisterNextActivity : SingleFragmentActivity() {
    private var extras: Bundle? = null

    override fun createFragment(): Fragment {
        extras = intent.extras
        val fragment = RegisterNextFragment()
        fragment.arguments = extras

        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    companion object {
        private val registerNextInfoKey = "REGISTER_NEXT_INFO"
    }
}
