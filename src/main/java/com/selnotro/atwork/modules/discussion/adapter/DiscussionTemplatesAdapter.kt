/*
 * Lists discussion templates, each shown in a template item view created in code, so the -1 layout
 * id is never inflated. convert forwards each template to its view, and the holder's cast holds
 * because onCreateDefViewHolder builds only that view type.
 */
package com.selnotro.atwork.modules.discussion.adapter

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate
import com.selnotro.atwork.modules.discussion.component.DiscussionTemplateItemView

class DiscussionTemplatesAdapter(templates: MutableList<DiscussionTemplate>) :
    BaseQuickAdapter<DiscussionTemplate, DiscussionTemplatesAdapter.TemplateHolder>(-1, templates) {

    class TemplateHolder(itemView: View) : BaseViewHolder(itemView) {
        val view = itemView as DiscussionTemplateItemView
    }

    override fun convert(helper: TemplateHolder, item: DiscussionTemplate) {
        helper.view.setTemplate(item)
    }

    /**
     * Each holder gets a fresh view, and recycled holders are refilled through convert.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): TemplateHolder {
        return TemplateHolder(DiscussionTemplateItemView(context))
    }
}
