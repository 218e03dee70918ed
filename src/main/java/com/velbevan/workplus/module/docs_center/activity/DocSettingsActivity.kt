/*
 * Shows one DocSettingFragment with no arguments; start launches it from a Context.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.ui.setting.DocSettingFragment

class DocSettingsActivity : SingleFragmentActivity() {
    override fun createFragment(): Fragment {
        return DocSettingFragment()
    }

    companion object {
        fun start(context: Context) {
            // The intent sets no FLAG_ACTIVITY_NEW_TASK, so callers should pass an Activity
            // context.
            context.startActivity(Intent(context, DocSettingsActivity::class.java))
        }
    }
}
