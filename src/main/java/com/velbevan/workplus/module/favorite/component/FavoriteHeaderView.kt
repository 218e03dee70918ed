/*
 * Header for the favorites list offering six type shortcuts; tapping one opens
 * FavoriteSearchByTypeActivity for that FavoriteType. The constructor inflates the layout, looks
 * up each shortcut and attaches the listeners, so the header works as soon as it is created.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.velbevan.workplus.module.favorite.activity.FavoriteSearchByTypeActivity
import com.selnotro.atwork.oct.R
import com.w6s.FavoriteType

class FavoriteHeaderView : LinearLayout {
    var header: View? = null
    var imageAndVideo: TextView? = null
    var chatLink: TextView? = null
    var chatFile: TextView? = null
    var chatRecord: TextView? = null
    var tvOther: TextView? = null
    var textRecord: TextView? = null

    constructor(context: Context?) : super(context) {
        // A null context makes this cast fail, so callers must pass one.
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        header = inflater.inflate(R.layout.view_favorite_search_type, this)
        imageAndVideo = header?.findViewById(R.id.tv_iamge_and_video)
        chatLink = header?.findViewById(R.id.tv_link)
        chatFile = header?.findViewById(R.id.tv_file)
        chatRecord = header?.findViewById(R.id.tv_chat_record)
        tvOther = header?.findViewById(R.id.tv_other)
        textRecord = header?.findViewById(R.id.tv_text_record)
        setupClickListeners()
    }

    private fun setupClickListeners() {
        // Image and video share the IMAGE type, the chat record shortcut maps to CHAT_RECODE, and
        // the remaining one maps to OTHER.
        imageAndVideo?.setOnClickListener { openSearchByType(FavoriteType.IMAGE) }
        chatLink?.setOnClickListener { openSearchByType(FavoriteType.LINK) }
        chatFile?.setOnClickListener { openSearchByType(FavoriteType.FILE) }
        chatRecord?.setOnClickListener { openSearchByType(FavoriteType.CHAT_RECODE) }
        tvOther?.setOnClickListener { openSearchByType(FavoriteType.OTHER) }
        textRecord?.setOnClickListener { openSearchByType(FavoriteType.TEXT) }
    }

    private fun openSearchByType(type: FavoriteType) {
        // The view's own context both builds and starts the intent.
        context?.startActivity(FavoriteSearchByTypeActivity.createIntent(context, type))
    }
}
