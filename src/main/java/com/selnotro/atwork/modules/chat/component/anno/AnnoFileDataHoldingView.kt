/*
 * Shows one file inside this frame and fills it through a file chat presenter. Construction
 * inflates the layout. sendFileData then turns a FileData into a file transfer message and binds
 * it. The presenter reaches the size, name and cover views through the TitleHolder getters below.
 */
package com.selnotro.atwork.modules.chat.component.anno

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.modules.chat.component.chat.presenter.FileChatPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.TitleHolder
import com.selnotro.atwork.oct.R
import kotlinx.android.synthetic.main.component_message_anno_file_holding.view.*

class AnnoFileDataHoldingView(context: Context) : FrameLayout(context), TitleHolder {

    // Created with this view as its TitleHolder, and before the init block inflates the layout,
    // because initializers run in declaration order.
    var presenter: FileChatPresenter = FileChatPresenter(this)

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // Passing this as the root attaches the layout to this frame, so inflate returns this view
        // itself.
        val v = LayoutInflater.from(context).inflate(R.layout.component_message_anno_file_holding, this)
        vRoot = v
    }



    lateinit var vRoot: View


    override fun getHeadingView(): TextView? {
        return tvSize
    }

    override fun getSubtitleView(): TextView {
        return tvName
    }

    override fun getIconView(): ImageView {
        return ivCover
    }

    fun sendFileData(fileData: FileData) {
        val message: FileTransferChatMessage = FileTransferChatMessage.getFIleTransferChatMessageFromFileData(fileData)
        presenter.bindMessage(message)

    }



}
