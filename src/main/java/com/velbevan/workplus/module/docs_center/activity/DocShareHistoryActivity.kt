/*
 * Shows one DocShareHistoryFragment with the launching intent's extras as its arguments.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.share.DocShareHistoryFragment

class DocShareHistoryActivity : SingleFragmentActivity() {
    private var args: Bundle? = null

    override fun createFragment(): Fragment {
        return DocShareHistoryFragment().apply {
            arguments = args
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // extras is null when the caller adds none, giving the fragment null arguments; it is read
        // before super.onCreate so createFragment finds it set.
        args = intent.extras
        super.onCreate(savedInstanceState)
    }

    companion object {
    }
}
