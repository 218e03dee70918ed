/*
 * Shows a DocEditMemberAclFragment whose arguments are the launch extras saved in onCreate before
 * super; the fragment is also kept in a field.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.addmember.DocEditMemberAclFragment

class DocEditMemberAclActivity : SingleFragmentActivity() {

    private var extras: Bundle? = null
    private lateinit var fragment : DocEditMemberAclFragment
    override fun createFragment(): Fragment {
        fragment = DocEditMemberAclFragment()
        return fragment.run {
            this.arguments = extras
            this
        }
    }

    /**
     * Adds nothing to the default back behaviour; the fragment gets no extra call here.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        extras = intent.extras
        super.onCreate(savedInstanceState)

    }
}
