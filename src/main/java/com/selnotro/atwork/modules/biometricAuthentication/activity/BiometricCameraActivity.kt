/*
 * Opens BiometricCameraFragment for a result from a calling fragment, passing a mode through the
 * intent. The intent extras become the fragment's arguments, and the window style is set through
 * DialogWindowHelper.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Intent
import androidx.fragment.app.Fragment
import com.velbevan.workplus.ui.component.window.DialogWindowHelper
import com.selnotro.atwork.modules.biometricAuthentication.fragment.BiometricCameraFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class BiometricCameraActivity : SingleFragmentActivity() {


    companion object launcher {

        fun launchForResult(fragment: Fragment, requestCode: Int, mode: Int) {
            // Started through the fragment, so the result comes back to that fragment's
            // onActivityResult with the given requestCode.
            fragment.startActivityForResult(Intent(fragment.activity, BiometricCameraActivity::class.java).apply {
                putExtra("mode", mode)
            }, requestCode)
        }
    }

    override fun createFragment(): Fragment {
        return BiometricCameraFragment().also {
            // Copies the whole extras bundle, so the fragment can read "mode" from its arguments.
            it.arguments = intent.extras
        }
    }

    override fun changeStatusBar() {
        DialogWindowHelper.setWindowStyle(this, false)
    }
}
