/*
 * Draws one row of the template list; setTemplate fills a layout inflated once, showing either
 * fixed texts for the default template or the template's own name, description and avatar.
 */
package com.selnotro.atwork.modules.discussion.component

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R as AtworkR
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.ImageLoader

/**
 * A row of the template list: the template's avatar, name and description; the default row stands
 * for a plain discussion.
 */
class DiscussionTemplateItemView(context: Context) : FrameLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_view_discussion_template, this)
    }

    fun setTemplate(template: DiscussionTemplate) {
        val avatar = findViewById<ImageView>(AtworkR.id.ivAvatar)
        // The default image is set first on every call, so a reused row drops the last template's
        // avatar, and a template with no avatar URL keeps this image.
        avatar.setImageResource(R.mipmap.default_discussion_chat)
        if (template.isDefault) {
            findViewById<TextView>(AtworkR.id.tvName).setText(R.string.discussion_template_default)
            findViewById<TextView>(AtworkR.id.tvDesc).setText(R.string.discussion_template_default_desc)
            // The default row stops here: its texts come from string resources and it never loads
            // a remote avatar.
            return
        }
        findViewById<TextView>(AtworkR.id.tvName).text = template.name
        findViewById<TextView>(AtworkR.id.tvDesc).text = template.desc
        if (!template.avatar.isNullOrEmpty()) {
            // Only a non-empty avatar URL is loaded, and the loader is given the default image to
            // show in its place.
            ImageLoader.displayImage(template.avatar, avatar, ImageLoader.getDisplayOptions(R.mipmap.default_discussion_chat))
        }
    }
}
