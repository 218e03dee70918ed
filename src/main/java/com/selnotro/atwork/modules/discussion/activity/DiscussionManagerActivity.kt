/*
 * Opens the discussion management screen in a single-fragment activity, handing it the discussion
 * through the intent after emptying its feature list.
 */
package com.selnotro.atwork.modules.discussion.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.discussion.fragment.DiscussionManagerFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * 讨论组管理
 */
class DiscussionManagerActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return DiscussionManagerFragment()
    }

    companion object {

        @JvmStatic
        fun start(context: Context, discussion: Discussion) {
            val intent = Intent(context, DiscussionManagerActivity::class.java)
            // This clears the list on the caller's own object, not a copy, so the caller's
            // discussion also loses its features after this call.
            discussion.features.clear()
            intent.putExtra(Discussion::class.java.toString(), discussion)

            context.startActivity(intent)
        }
    }
}
