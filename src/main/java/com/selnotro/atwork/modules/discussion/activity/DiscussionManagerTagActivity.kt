/*
 * Opens the single-fragment screen that manages a discussion's categories, passing the discussion
 * through the intent.
 */
package com.selnotro.atwork.modules.discussion.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.discussion.fragment.DiscussionManagerTagFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * 讨论组管理-分类管理
 */
class DiscussionManagerTagActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return DiscussionManagerTagFragment()
    }

    companion object {

        fun launch(context: Context, discussion: Discussion) {
            val intent = Intent(context, DiscussionManagerTagActivity::class.java)
            // Keyed by the Discussion class's toString text, which the fragment must use to read
            // it.
            intent.putExtra(Discussion::class.java.toString(), discussion)

            context.startActivity(intent)
        }

    }
}
