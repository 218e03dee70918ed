/*
 * Opens the single-fragment screen that manages a discussion's features, passing the discussion
 * through the intent.
 */
package com.selnotro.atwork.modules.discussion.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.discussion.fragment.DiscussionManagerEntryFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * 讨论组管理-功能管理
 */
class DiscussionManagerEntryActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return DiscussionManagerEntryFragment()
    }

    companion object {

        fun launch(context: Context, discussion: Discussion) {
            val intent = Intent(context, DiscussionManagerEntryActivity::class.java)
            // Keyed by the Discussion class's toString text, as the other discussion screens do.
            intent.putExtra(Discussion::class.java.toString(), discussion)

            context.startActivity(intent)
        }

    }
}
