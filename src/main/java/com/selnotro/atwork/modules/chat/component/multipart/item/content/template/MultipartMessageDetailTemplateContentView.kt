package com.selnotro.atwork.modules.chat.component.multipart.item.content.template

import android.content.Context
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateMessage
import com.selnotro.atwork.modules.chat.component.BaseTemplateContentView

/**
 * A template message in a merged history: its title, then each line of its contents, aligned as
 * given, with the {{key.DATA}} parts filled from its data.
 */
class MultipartMessageDetailTemplateContentView(context: Context) : BaseTemplateContentView(context) {

    override fun initView(context: Context) {
        orientation = VERTICAL
        addView(TextView(context))
    }

    val titleView: TextView
        get() = getChildAt(0) as TextView

    fun bind(message: TemplateMessage) {
        titleView.text = message.title
        removeViews(1, childCount - 1)
        for (line in message.templateContents) {
            for (content in line) {
                val lineView = TextView(context)
                addView(lineView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
                setViewAlign(lineView, content.align)
                lineView.text = content.content
                fillPlaceholders(lineView, content.content ?: "", message.templateDatas)
            }
        }
    }
}
