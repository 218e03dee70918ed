/*
 * Shows one DocShareFragment with the launching intent's extras as its arguments; the companion
 * object is empty.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.share.DocShareFragment

class DocShareActivity : SingleFragmentActivity() {
    private var args: Bundle? = null

    override fun createFragment(): Fragment {
        return DocShareFragment().apply {
            arguments = args
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // extras may be null, and then the fragment gets null arguments; they are read before
        // super.onCreate so createFragment can use them.
        args = intent.extras
        super.onCreate(savedInstanceState)
    }

    companion object {
    }
}
