package com.selnotro.atwork.modules.chat.component.multipart.item

import android.content.Context
import android.view.View
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateMessage
import com.selnotro.atwork.modules.chat.component.multipart.MultipartMessageDetailBasicView
import com.selnotro.atwork.modules.chat.component.multipart.item.content.template.MultipartMessageDetailTemplateContentView
import com.selnotro.atwork.modules.pin.component.PinReferencedShareBusinessCardChatView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceDetailBasicView

/**
 * A detail row that carries a content view of its kind ([createContentView]) under the sender and
 * time, and binds the message into it.
 */
abstract class MultipartMessageDetailBasicCarrierView<T : ChatPostMessage, C : View>(context: Context) : MultipartMessageDetailBasicView<T>(context) {

    val contentView: C = createContentView()

    init {
        contentLayout.addView(contentView)
    }

    abstract fun createContentView(): C

    override fun bind(message: T) {
        super.bind(message)
        bindContent(message)
    }

    /** A quote shows its reply over the quoted message; a template its filled lines. */
    protected open fun bindContent(message: T) {
        val content: View = contentView
        when {
            content is FavoriteReferenceDetailBasicView<*> && message is ReferenceMessage -> content.bindReference(message)
            content is PinReferencedShareBusinessCardChatView && message is ReferenceMessage -> content.setData(message)
            content is MultipartMessageDetailTemplateContentView && message is TemplateMessage -> content.bind(message)
        }
    }
}
