/*
 * Shows one DocRolesFragment, whose arguments are the extras of the launching intent.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.addmember.DocRolesFragment

class DocRolesActivity : SingleFragmentActivity() {
    private var args: Bundle? = null

    override fun createFragment(): Fragment {
        return DocRolesFragment().apply {
            arguments = args
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // args is filled before super.onCreate, so it is already set if createFragment runs during
        // that call.
        args = intent.extras
        super.onCreate(savedInstanceState)
    }

}
