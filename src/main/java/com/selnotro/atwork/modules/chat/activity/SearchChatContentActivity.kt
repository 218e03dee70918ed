/*
 * Hosts a SearchChatContentFragment in a single-fragment screen and passes it the launch intent's
 * extras as arguments. launch stores the session id under "INTENT_SESSION_ID" before starting the
 * activity. The status bar is tinted with the skin's common background color.
 */
package com.selnotro.atwork.modules.chat.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.chat.fragment.SearchChatContentFragment
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.SingleFragmentActivity
import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.velbevan.workplus.ui.component.window.DialogWindowHelper
import com.w6s.AppContextHolder

class SearchChatContentActivity : SingleFragmentActivity() {

    private var extras: Bundle? = null
    /**
     * The color is resolved from the application context through SkinResources, so it follows the
     * active skin rather than a fixed resource value.
     */
    override fun changeStatusBar() {
        DialogWindowHelper.setStatusBarColor(this, SkinResources.getColor(AppContextHolder.getAppContext(), R.color.skin_common_background0));
    }

    override fun createFragment(): Fragment {

        return SearchChatContentFragment().apply {
            arguments = extras
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // This must come before super.onCreate so the arguments are set if the fragment is created
        // during that call.
        extras = intent.extras
        super.onCreate(savedInstanceState)
    }


    companion object {
        fun launch(context: Context, sessionId: String) {

            val bundle = Bundle().apply {
                putString("INTENT_SESSION_ID", sessionId)
            }
            val target = Intent(context, SearchChatContentActivity::class.java)
            target.putExtras(bundle)
            context.startActivity(target)
        }
    }
}
