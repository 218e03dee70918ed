/*
 * Opens the single-fragment screen that manages identities for a discussion, passing the
 * discussion through the intent after emptying two of its lists.
 */
package com.selnotro.atwork.modules.discussion.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.discussion.fragment.DiscussionTemplateIdentityFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * 讨论组身份管理
 */
class DiscussionTemplateIdentityActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment? {
        return DiscussionTemplateIdentityFragment()
    }

    companion object {

        @JvmStatic
        fun start(context: Context, discussion: Discussion) {
            val intent = Intent(context, DiscussionTemplateIdentityActivity::class.java)
            // Both lists are cleared on the caller's own object before it is packed, so the
            // caller's discussion is left with no features and no identities.
            discussion.features.clear()
            discussion.identities.clear()
            intent.putExtra(Discussion::class.java.toString(), discussion)

            context.startActivity(intent)
        }
    }
}
