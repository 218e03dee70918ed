/*
 * Hosts the AddUserInfoFragment as the only fragment and forwards the launching intent's extras as
 * its arguments. The companion holds the key strings that screens use to pass data along.
 */
package com.selnotro.atwork.modules.login.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.login.agreement.AddUserInfoFragment
import com.selnotro.atwork.support.NoFilterSingleFragmentActivity

/*
    添加用户信息界面
 */

class AddUserInfoActivity : NoFilterSingleFragmentActivity() {
    private var extras: Bundle? = null

    override fun createFragment(): Fragment {
        extras = intent.extras
        val fragment = AddUserInfoFragment()
        fragment.arguments = extras

        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    companion object {

        val actionKey = "ADD_COMPANY_INFO"

        /** The organisation (an AddCompanyBean) handed to the join screen, under each name its screens use. */
        const val COMPANY_EXTRA = "COMPANY_INFO"
        /**
         * Both aliases equal COMPANY_EXTRA at compile time, so a value stored under any of the
         * three names is read back under the others.
         */
        const val TAG_COMPANY_INFO = COMPANY_EXTRA
        const val COMPANY_BEAN_KEY = COMPANY_EXTRA
    }
}
