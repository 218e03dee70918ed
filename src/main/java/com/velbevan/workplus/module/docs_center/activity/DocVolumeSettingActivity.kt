/*
 * Shows one VolumeSettingFragment with the launching intent's extras as arguments, and saves its
 * volume result when the user goes back.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.ui.setting.VolumeSettingFragment

class DocVolumeSettingActivity : SingleFragmentActivity() {
    private var args: Bundle? = null
    private lateinit var fragment: VolumeSettingFragment

    override fun createFragment(): Fragment {
        return VolumeSettingFragment().apply {
            fragment = this
            arguments = args
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        args = intent.extras
        super.onCreate(savedInstanceState)
    }

    override fun onBackPressed() {
        // The result is saved before the default back handling runs; fragment is set only in
        // createFragment, so that must have run first.
        fragment.saveVolumeResult()
        super.onBackPressed()
    }
}
