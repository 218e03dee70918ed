/*
 * Fills a file message row with the file type icon, the file name as subtitle and the formatted
 * size in the optional heading. An expired message gets the disabled color and a half-transparent
 * icon. Colors passed to the setters are used when present; otherwise the skin's primary text
 * color is used. Set them before binding so the next row picks them up.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import androidx.core.graphics.ColorUtils
import fileicons.DocFileIcons
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.modules.chat.component.chat.viewholder.TitleHolder
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.ChatMessageSender
import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.w6s.AppContextHolder

open class FileChatPresenter(private val fileChatView: TitleHolder) : BaseChatPresenter<FileTransferChatMessage>(fileChatView) {

    /**
     * Held as Long so full ARGB values fit; toInt keeps the low 32 bits, so 0xFF000000 becomes
     * opaque black.
     */
    private var normalColor : Long?= null
    private var disabledColor: Long? = null

    open fun resolveNormalColor(): Int = normalColor?.toInt() ?: SkinResources.getColor(AppContextHolder.appContext, R.color.skin_primary_text)
    /**
     * Alpha 128 of 255 is about half opacity, so opaque 0xFF333333 becomes 0x80333333.
     */
    open fun resolveDisabledColor(): Int = disabledColor?.toInt() ?: ColorUtils.setAlphaComponent(resolveNormalColor(), 128)

    override fun bindMessage(chatPostMessage: FileTransferChatMessage) {

        fileChatView.iconView.setImageResource(DocFileIcons.getFileIcon(chatPostMessage))
        fileChatView.subtitleView.text = chatPostMessage.name

        if (ChatMessageSender.isExpired(chatPostMessage)) {
            fileChatView.subtitleView.setTextColor(resolveDisabledColor())
            fileChatView.iconView.alpha = 0.5f
        } else {
            fileChatView.subtitleView.setTextColor(resolveNormalColor())
            fileChatView.iconView.alpha = 1f
        }

        fileChatView.headingView?.let {
            it.text = ChatMessageSender.formatSize(chatPostMessage.size)
        }
    }

    fun setNormalColor(normalColor: Long?) {
        this.normalColor = normalColor
    }

    fun setDisabledColor(disabledColor: Long?) {
        this.disabledColor = disabledColor
    }
}
