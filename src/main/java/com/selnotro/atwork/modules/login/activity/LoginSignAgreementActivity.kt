package com.selnotro.atwork.modules.login.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.api.sdk.faceBio.facep.responseModel.FaceBizInfo
import com.selnotro.atwork.login.agreement.FaceBizAgreementFragment
import com.selnotro.atwork.login.agreement.LoginAgreementFragment
import com.selnotro.atwork.manager.AgreementManager
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * The face sign-in agreement: the agreement page, agreed to or rejected. Agreeing hands the
 * FaceBizInfo it was opened with back to the caller (the face settings) as the result.
 * Opened with newLoginIntent, it is the login agreement that sign-in waits on (AgreementManager).
 */
class LoginSignAgreementActivity : SingleFragmentActivity() {

    private val isLoginAgreement: Boolean
        get() = intent.getBooleanExtra(EXTRA_LOGIN_AGREEMENT, false)

    override fun createFragment(): Fragment {
        val fragment = if (isLoginAgreement) LoginAgreementFragment() else FaceBizAgreementFragment()
        return fragment.also {
            it.arguments = intent.extras ?: android.os.Bundle()
        }
    }

    override fun finish() {
        super.finish()
        if (isLoginAgreement) {
            AgreementManager.onAgreementClosed()
        }
    }

    companion object {

        /** The FaceBizInfo, in the intent that opens the screen and in the result it hands back. */
        const val EXTRA_FACE_BIZ_INFO = "EXTRA_FACE_BIZ_INFO"

        /** The same extra, under the name the face settings read the result by. */
        const val INTENT_FACE_AGREEMENT_INFO = EXTRA_FACE_BIZ_INFO

        /** The face token, which the second agreement screen reads beside the FaceBizInfo. */
        @JvmField
        val EXTRA_FACE_BIZ_TOKEN = "EXTRA_FACE_BIZ_TOKEN"

        /** Whether an agreement page has been shown since the app started. */
        @JvmStatic
        var agreementViewShown = false
            private set

        @JvmStatic
        fun onAgreementViewCreated() {
            agreementViewShown = true
        }

        private const val EXTRA_LOGIN_AGREEMENT = "EXTRA_LOGIN_AGREEMENT"

        /** The login agreement, shown before sign-in goes on. */
        @JvmStatic
        fun newLoginIntent(context: Context): Intent {
            return Intent(context, LoginSignAgreementActivity::class.java).putExtra(EXTRA_LOGIN_AGREEMENT, true)
        }

        @JvmStatic
        fun newIntent(context: Context, faceBizInfo: FaceBizInfo?): Intent {
            return Intent(context, LoginSignAgreementActivity::class.java).putExtra(EXTRA_FACE_BIZ_INFO, faceBizInfo)
        }
    }
}
