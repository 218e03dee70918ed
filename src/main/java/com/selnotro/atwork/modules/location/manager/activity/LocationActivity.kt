/*
 * Shows location calibration as this screen's only fragment. createFragment builds a
 * LocationCalibrationFragment and hands it the launching intent's extras as its arguments, while
 * createIntent builds a launch intent that carries no extras of its own.
 */
package com.selnotro.atwork.modules.location.manager.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.location.ui.LocationCalibrationFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class LocationActivity : SingleFragmentActivity() {

    private var extras: Bundle? = null

    override fun createFragment(): Fragment {
        extras = intent.extras
        val fragment = LocationCalibrationFragment()
        // When the intent has no extras, the fragment's arguments are null.
        fragment.arguments = extras
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, LocationActivity::class.java)
        }
    }
}
