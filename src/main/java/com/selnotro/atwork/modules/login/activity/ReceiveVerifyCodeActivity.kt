/*
 * Supplies a new ReceiveVerifyCodeFragment from createFragment, the one hook this
 * SingleFragmentActivity subclass overrides, so the fragment fills the screen.
 */
package com.selnotro.atwork.modules.login.activity

import androidx.fragment.app.Fragment
import com.selnotro.atwork.login.agreement.ReceiveVerifyCodeFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/*
    收不到验证码时的帮助界面
 */
class ReceiveVerifyCodeActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return ReceiveVerifyCodeFragment()
    }
}
