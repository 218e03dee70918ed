/*
 * Starts FaceBioValidPasswordFragment for a result with request code 32 and no extras. It keeps
 * the fragment from createFragment and passes every activity result on to it.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.biometricAuthentication.fragment.FaceBioValidPasswordFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class FaceBioValidPasswordActivity : SingleFragmentActivity() {

    /**
     * Set in createFragment, which must run before onActivityResult reads it.
     */
    private lateinit var fragment: FaceBioValidPasswordFragment

    companion object launcher {

        fun launch(activity: Activity) {
            activity.startActivityForResult(Intent(activity, FaceBioValidPasswordActivity::class.java), 32)
        }
    }


    override fun createFragment(): Fragment {
        return FaceBioValidPasswordFragment().also {
            fragment = it
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every request code is forwarded, so results that arrive at this activity also reach the
        // fragment.
        fragment.onActivityResult(requestCode, resultCode, data)

    }
}
