/*
 * Hosts a SearchChatByCalendarFragment in a single-fragment screen and passes it the launch
 * intent's extras as arguments. launch puts the session id under "INTENT_SESSION_ID" and starts
 * the activity with the context it is given.
 */
package com.selnotro.atwork.modules.chat.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.chat.fragment.SearchChatByCalendarFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class SearchChatByCalendarActivity : SingleFragmentActivity() {

    private var extras: Bundle? = null

    override fun createFragment(): Fragment {
        return SearchChatByCalendarFragment().apply {
            arguments = extras
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // extras is read before the base onCreate so it is already set if createFragment runs
        // during that call.
        extras = intent.extras;
        super.onCreate(savedInstanceState)
    }


    companion object {
        fun launch(context: Context, sessionId: String) {

            val bundle = Bundle().apply {
                putString("INTENT_SESSION_ID", sessionId)
            }
            val target = Intent(context, SearchChatByCalendarActivity::class.java)
            target.putExtras(bundle)
            context.startActivity(target)
        }
    }
}
