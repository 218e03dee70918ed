/*
 * Hosts a SessionsCollectFragment in a single-fragment screen. The fragment is created without
 * arguments.
 */
package com.selnotro.atwork.modules.chat.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.chat.fragment.SessionsCollectFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class SessionsCollectActivity: SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return SessionsCollectFragment()
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context, collectType: CollectType): Intent {
            return Intent(context, SessionsCollectActivity::class.java).apply {
                putExtra("DATA_COLLECT_TYPE", collectType)
            }
        }
    }

}
