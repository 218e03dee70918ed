/*
 * Hosts an AddMemberFragment as the screen's single fragment and passes it the launching intent's
 * extras as its arguments, clearing UserListCache when the user backs out.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.user.UserListCache
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.addmember.AddMemberFragment

class DocAddMemberActivity : SingleFragmentActivity() {
    private lateinit var fragment: AddMemberFragment
    private var fragmentArguments: Bundle? = null

    override fun createFragment(): Fragment {
        fragment = AddMemberFragment()
        fragment.arguments = fragmentArguments
        return fragment
    }

    override fun onBackPressed() {
        // The cache is cleared only on this back path, before the activity finishes.
        UserListCache.clearAll()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val intent: Intent = intent
        // Extras are stored before super.onCreate, so a createFragment call made during that call
        // already finds them.
        fragmentArguments = intent.extras
        super.onCreate(savedInstanceState)
    }
}
