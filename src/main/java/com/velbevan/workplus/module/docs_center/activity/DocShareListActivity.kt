/*
 * Shows one DocShareListFragment with the launching intent's extras as arguments. start stores
 * DocIntentParams under "INTENT_DOC_PARAMS" and launches for a result.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.api.request.DocIntentParams
import com.prirator.ui.setting.DocShareListFragment

class DocShareListActivity : SingleFragmentActivity() {
    private var args: Bundle? = null

    override fun createFragment(): Fragment {
        return DocShareListFragment().apply {
            arguments = args
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        args = intent.extras
        super.onCreate(savedInstanceState)
    }

    companion object {
        fun start(context: Activity, intentParams:DocIntentParams) {
            val intent = Intent(context, DocShareListActivity::class.java)
            intent.putExtra("INTENT_DOC_PARAMS", intentParams)
            // Request code 10053 is also used by DocTrashActivity.start, so a caller starting both
            // cannot tell their results apart by the code alone.
            context.startActivityForResult(intent, 10053)
        }
    }
}
