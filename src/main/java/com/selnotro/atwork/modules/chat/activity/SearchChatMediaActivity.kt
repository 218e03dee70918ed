/*
 * Hosts a SearchChatMediaFragment in a single-fragment screen and passes it the launch intent's
 * extras as arguments. launch carries the session id under "INTENT_SESSION_ID".
 */
package com.selnotro.atwork.modules.chat.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.chat.fragment.SearchChatMediaFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class SearchChatMediaActivity : SingleFragmentActivity() {

    private var extras: Bundle? = null

    override fun createFragment(): Fragment {

        return SearchChatMediaFragment().apply {
            arguments = extras
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // extras is assigned before super.onCreate so createFragment sees it if called during that
        // call.
        extras = intent.extras
        super.onCreate(savedInstanceState)
    }


    companion object {
        fun launch(context: Context, sessionId: String) {

            val bundle = Bundle().apply {
                putString("INTENT_SESSION_ID", sessionId)
            }
            val target = Intent(context, SearchChatMediaActivity::class.java)
            target.putExtras(bundle)
            context.startActivity(target)
        }


    }

}
