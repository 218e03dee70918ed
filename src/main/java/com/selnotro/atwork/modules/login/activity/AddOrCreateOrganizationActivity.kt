/*
 * Shows a CreateOrganizationFragment as the only fragment and hands it the launching intent's
 * extras as arguments, so whatever the caller put in the intent reaches the fragment. Without
 * extras, the arguments are null.
 */
package com.selnotro.atwork.modules.login.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.login.agreement.CreateOrganizationFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class AddOrCreateOrganizationActivity: SingleFragmentActivity() {
    private var extras: Bundle? = null

    override fun createFragment(): Fragment {
        extras = intent.extras
        val fragment = CreateOrganizationFragment()
        fragment.arguments = extras

        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    companion object
}
