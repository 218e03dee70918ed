/*
 * Hosts BiometricAuthenticationFingerprintFragment and keeps a reference to it from
 * createFragment. onCreate tags the activity with "TAG_BIO_AUTH_ACTION" for setFinishChainTag. The
 * back key goes to the fragment's onBackPressed whenever the fragment exists, and changeStatusBar
 * applies DialogWindowHelper's style with true, whereas BiometricCameraActivity passes false.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import com.velbevan.workplus.ui.component.window.DialogWindowHelper
import com.selnotro.atwork.modules.biometricAuthentication.fragment.BiometricAuthenticationFingerprintFragment
import com.selnotro.atwork.support.NoFilterSingleFragmentActivity

class BiometricAuthenticationFingerPrintLockActivity : NoFilterSingleFragmentActivity() {


    /**
     * Set in createFragment; while it is null, onKeyDown falls through to super.
     */
    private var fragment: BiometricAuthenticationFingerprintFragment? = null

    companion object launcher {
        fun launch(context: Context) {
            context.startActivity(Intent(context, BiometricAuthenticationFingerPrintLockActivity::class.java))
        }
    }

    override fun createFragment(): Fragment {
        return BiometricAuthenticationFingerprintFragment().also {
            fragment = it
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Called after super.onCreate, so the tag is set once the base activity has finished its
        // own setup.
        this.setFinishChainTag("TAG_BIO_AUTH_ACTION")
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            fragment?.apply {
                // The fragment's return value is used as the key result, and the activity's
                // default back handling is skipped.
                return onBackPressed()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun changeStatusBar() {
        DialogWindowHelper.setWindowStyle(this, true)
    }



}
