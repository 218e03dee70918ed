/*
 * Shows a DocEditHistoryFragment that receives this activity's launch extras as its arguments;
 * they are saved in onCreate before super runs so they are ready when the fragment is built.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.share.DocEditHistoryFragment

class DocEditHistoryActivity  : SingleFragmentActivity() {

    private var extras: Bundle? = null

    override fun createFragment(): Fragment {
        return DocEditHistoryFragment().run {
            this.arguments = extras
            this
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        extras = intent.extras
        super.onCreate(savedInstanceState)
    }
}
