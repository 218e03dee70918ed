/*
 * Hosts the custom-entry fragment in a single-fragment screen for adding or editing a custom entry
 * of a discussion. The launch helper passes the discussion and, when given, a feature through the
 * intent.
 */
package com.selnotro.atwork.modules.discussion.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.modules.discussion.fragment.DiscussionCustomEntryFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * 增加或编辑自定义入口
 */
class DiscussionAddOrModifyCustomEntryActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return DiscussionCustomEntryFragment()
    }

    companion object {
        fun launch(context: Context, discussion: Discussion, feature: DiscussionFeature? = null) {
            val intent = Intent(context, DiscussionAddOrModifyCustomEntryActivity::class.java)
            // Extras are keyed by each model class's toString text, which the fragment has to
            // match when reading them.
            intent.putExtra(Discussion::class.java.toString(), discussion)
            // A null feature leaves its key out of the intent entirely.
            feature?.let {
                intent.putExtra(DiscussionFeature::class.java.toString(), it)
            }

            context.startActivity(intent)
        }
    }
}
