/*
 * Hosts the app-entry fragment in a single-fragment screen for adding or editing an app entry of a
 * discussion. The launch helper packs the discussion and an optional feature into the intent for
 * the fragment to read back.
 */
package com.selnotro.atwork.modules.discussion.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.modules.discussion.fragment.DiscussionAppEntryFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * 增加或编辑应用入口
 */
class DiscussionAddOrModifyAppEntryActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return DiscussionAppEntryFragment()
    }

    companion object {
        fun launch(context: Context, discussion: Discussion, feature: DiscussionFeature? = null) {
            val intent = Intent(context, DiscussionAddOrModifyAppEntryActivity::class.java)
            // The key is the class's toString text, "class " plus its full name, so the reading
            // side must build it the same way.
            intent.putExtra(Discussion::class.java.toString(), discussion)
            // With no feature the extra is skipped, so the key is simply absent from the intent.
            feature?.let {
                intent.putExtra(DiscussionFeature::class.java.toString(), it)
            }

            context.startActivity(intent)
        }
    }
}
