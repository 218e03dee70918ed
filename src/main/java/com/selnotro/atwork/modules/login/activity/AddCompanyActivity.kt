/*
 * Opens the add-organisation step with an AddCompanyFragment as its only fragment and forwards the
 * launching intent's extras unchanged as that fragment's arguments. The extras field stores them
 * as well, but nothing shown reads it.
 */
package com.selnotro.atwork.modules.login.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.login.agreement.AddCompanyFragment
import com.selnotro.atwork.support.NoFilterSingleFragmentActivity

/*
    添加组织界面
 */

class AddCompanyActivity : NoFilterSingleFragmentActivity() {
    private var extras: Bundle? = null

    override fun createFragment(): Fragment {
        extras = intent.extras
        val fragment = AddCompanyFragment()
        fragment.arguments = extras

        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
