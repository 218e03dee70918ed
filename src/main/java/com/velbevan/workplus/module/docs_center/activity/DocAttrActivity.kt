/*
 * Hosts a DocAttrFragment as the screen's single fragment, copying the launching intent's extras
 * into its arguments before the base onCreate runs.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.ui.protal.DocAttrFragment

class DocAttrActivity : SingleFragmentActivity() {
    private var arguments: Bundle? = null

    override fun createFragment(): Fragment {
        val fragment = DocAttrFragment()
        fragment.arguments = arguments
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val intent: Intent = intent
        arguments = intent.extras
        super.onCreate(savedInstanceState)
    }
}
