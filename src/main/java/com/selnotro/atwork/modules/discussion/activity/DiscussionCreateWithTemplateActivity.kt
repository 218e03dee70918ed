/*
 * Opens a single-fragment screen that creates a discussion from a template. The template travels
 * in the intent for the fragment to read.
 */
package com.selnotro.atwork.modules.discussion.activity

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate
import com.selnotro.atwork.modules.discussion.fragment.CreateWithTemplateFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * 根据模板创建讨论组
 */
class DiscussionCreateWithTemplateActivity : SingleFragmentActivity() {

    override fun createFragment(): CreateWithTemplateFragment {
        return CreateWithTemplateFragment()
    }

    companion object {

        fun launch(context: Context, discussionTemplate: DiscussionTemplate) {
            val intent = Intent(context, DiscussionCreateWithTemplateActivity::class.java)
            // The key is the template class's toString text, so the fragment must look it up under
            // that same string.
            intent.putExtra(DiscussionTemplate::class.java.toString(), discussionTemplate)

            context.startActivity(intent)
        }

    }
}
