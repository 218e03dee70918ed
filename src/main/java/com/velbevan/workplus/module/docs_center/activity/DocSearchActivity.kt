/*
 * Shows one DocSearchFragment, passing the launching intent's extras as its arguments and keeping
 * a reference to the created fragment.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.ui.protal.DocSearchFragment

class DocSearchActivity : SingleFragmentActivity() {
    private lateinit var args: Bundle
    private lateinit var fragment: DocSearchFragment

    override fun createFragment(): Fragment {
        return DocSearchFragment().apply {
            fragment = this
            arguments = args
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The !! throws if the activity is started without extras; args is set before
        // super.onCreate so createFragment can use it.
        args = intent.extras!!
        super.onCreate(savedInstanceState)
    }
}
