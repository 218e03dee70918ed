/*
 * Shows a DocExpiringFragment built with this activity's launch extras as its arguments; start
 * opens it for a result.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.api.request.DocIntentParams
import com.prirator.ui.setting.DocExpiringFragment

class DocExpiringActivity : SingleFragmentActivity(){

    private var extras: Bundle? = null

    override fun createFragment(): Fragment {
        return DocExpiringFragment().run {
            this.arguments = extras
            this
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        extras = intent.extras
        super.onCreate(savedInstanceState)
    }

    companion object{

        /**
         * Puts the params under INTENT_DOC_PARAMS and uses request code 10053, so the result
         * returns to the calling activity's onActivityResult with that code.
         */
        fun start(context: Activity, intentParams: DocIntentParams){
            val i = Intent(context, DocExpiringActivity::class.java)
            i.putExtra("INTENT_DOC_PARAMS",intentParams)
            context.startActivityForResult(i,10053)
        }
    }

}
