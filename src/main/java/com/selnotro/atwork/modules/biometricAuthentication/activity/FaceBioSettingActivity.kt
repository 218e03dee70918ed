/*
 * Starts FaceBioSettingFragment for a result with request code 1 and a boolean
 * "INTENT_REQUEST_FACE_BIO_CONFIG" extra, which defaults to false. createFragment keeps the
 * fragment and gives it the intent extras as arguments, and onActivityResult passes every result
 * on to that fragment.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.biometricAuthentication.fragment.FaceBioSettingFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class FaceBioSettingActivity : SingleFragmentActivity() {

    companion object launcher {

        @JvmStatic
        fun launch(activity: Activity) {
            // Calls launchWithConfig with its default, so the config flag is false.
            launchWithConfig(activity)
        }

        fun launchWithConfig(activity: Activity, withConfig: Boolean = false) {

            activity.startActivityForResult(Intent(activity, FaceBioSettingActivity::class.java).apply {
                putExtra("INTENT_REQUEST_FACE_BIO_CONFIG", withConfig)
            }, 1)
        }
    }

    /**
     * Assigned in createFragment; onActivityResult depends on this having happened first.
     */
    private lateinit var fragment: FaceBioSettingFragment

    override fun createFragment(): Fragment {
        return FaceBioSettingFragment().apply {
            fragment = this
            this.arguments = this@FaceBioSettingActivity.intent.extras
        }
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Forwarded for every request code, so results of activities started by this activity also
        // reach the fragment.
        fragment.onActivityResult(requestCode, resultCode, data)

    }
}
