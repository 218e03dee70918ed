/*
 * Looks up the content image and progress text of one list item once, when the holder is created,
 * so an adapter can fill them.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.oct.R

class AnnoImageItemViewHolder(itemView: View) : BaseViewHolder(itemView) {

    var contentImage: ImageView = itemView.findViewById(R.id.iv_content)
        /**
         * Private setters let callers read the views but not swap them.
         */
        private set
    var progressText: TextView = itemView.findViewById(R.id.tv_progress)
        private set

}
