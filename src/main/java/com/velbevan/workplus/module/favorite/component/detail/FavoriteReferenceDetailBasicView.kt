/*
 * Base for favorite views that show a reply quoting another message. Each constructor inflates the
 * subclass layout. bindReference writes the reply text, then binds the quoted message first
 * through ReferenceView's bind and then through the presenter.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.chat.presenter.BaseChatPresenter
import com.selnotro.atwork.modules.chat.component.reference.ReferenceView

abstract class FavoriteReferenceDetailBasicView<T : ChatPostMessage>:FrameLayout,
    ReferenceView<T> {

    var presenter: BaseChatPresenter<T>? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }


    abstract fun initView(context: Context)
    abstract fun getReplyView(): TextView

    abstract override fun getReferencingAuthorView(): TextView


    /**
     * With no presenter set, only the interface's bind runs.
     */
    override fun bind(message: T) {
        super.bind(message)

        presenter?.bindMessage(message)
    }

    fun bindReference(referenceMessage: ReferenceMessage) {
        getReplyView().text = referenceMessage.reply
        // The cast to T is unchecked, so a quoted message of the wrong kind fails only once a
        // subclass's bind receives it.
        val message = referenceMessage.referencingMessage as T
        bind(message)
    }
}
