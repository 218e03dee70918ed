/*
 * Shows a DocRoleViewsFragment built with the launch extras as arguments and kept in a field for
 * the back key.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.addmember.DocRoleViewsFragment

class DocRoleViewsActivity : SingleFragmentActivity() {

    private var extras: Bundle? = null
    private lateinit var docRoleViewsFragment : DocRoleViewsFragment
    override fun createFragment(): Fragment {
         docRoleViewsFragment = DocRoleViewsFragment()
        return docRoleViewsFragment.run {
            this.arguments = extras
            this
        }
    }


    override fun onBackPressed() {
        // Runs before super.onBackPressed, while the fragment is still attached, so it can close
        // with its result first.
        docRoleViewsFragment.closeWithResult()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        extras = intent.extras
        super.onCreate(savedInstanceState)
    }

}
