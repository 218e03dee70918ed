/*
 * Opens CheckPhotoFragment for a result from a calling fragment, passing a photo path under
 * "FACE_BIO_PHOTO_PATH", which the fragment receives as its arguments.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.biometricAuthentication.fragment.CheckPhotoFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class BiometricCheckPhotoActivity : SingleFragmentActivity() {


    companion object launcher {

        fun launchForResult(fragment: Fragment, photoPath: String, requestCode: Int) {
            // Started through the fragment, so the result is delivered to that fragment with the
            // given requestCode.
            fragment.startActivityForResult(Intent(fragment.activity, BiometricCheckPhotoActivity::class.java).apply {
                putExtra("FACE_BIO_PHOTO_PATH", photoPath)
            }, requestCode)
        }
    }

    override fun createFragment(): Fragment {
        return CheckPhotoFragment().also {
            // Passes the intent extras on as arguments, so the photo path reaches the fragment.
            it.arguments = this@BiometricCheckPhotoActivity.intent.extras
        }
    }
}
