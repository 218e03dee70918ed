package com.selnotro.atwork.modules.voip.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.selnotro.atwork.voip.history.VoipHistoryFragment

/**
 * The call history: the voice and video calls kept on this device, and where a new one starts.
 */
class VoipHistoryActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = VoipHistoryFragment()

    companion object {
        @JvmStatic
        fun getStartIntent(context: Context): Intent = Intent(context, VoipHistoryActivity::class.java)
    }
}
