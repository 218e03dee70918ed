/*
 * Shows one DocTrashFragment with the launching intent's extras as arguments. start stores
 * DocIntentParams under "INTENT_DOC_PARAMS" and launches for a result.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.api.request.DocIntentParams
import com.prirator.ui.setting.DocTrashFragment

class DocTrashActivity : SingleFragmentActivity() {
    private var args: Bundle? = null

    override fun createFragment(): Fragment {
        return DocTrashFragment().apply {
            arguments = args
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        args = intent.extras
        super.onCreate(savedInstanceState)
    }

    companion object {
        fun start(context: Activity, intentParams:DocIntentParams) {
            val intent = Intent(context, DocTrashActivity::class.java)
            intent.putExtra("INTENT_DOC_PARAMS", intentParams)
            // This uses the same request code, 10053, and the same extra key as
            // DocShareListActivity.start, so a caller's onActivityResult cannot tell the two
            // screens apart by code alone.
            context.startActivityForResult(intent, 10053)
        }
    }
}
