/*
 * Shows a pinned reference for a shared schedule invite by inflating a fixed layout into this
 * RelativeLayout; no child views are looked up. setData keeps the reference and forwards the
 * referenced message, cast to ShareChatMessage, to a ShareLocationPresenter when one is set.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.chat.presenter.ShareLocationPresenter
import com.selnotro.atwork.oct.R

class PinReferencedShareScheduleInviteChatView: RelativeLayout {
    private lateinit var viewContext: Context

    private var referenceMessage: ReferenceMessage?= null
    private var presenter: ShareLocationPresenter?= null

    constructor(context: Context): super(context) {
        viewContext = context

        inflateLayout()
        initEmpty()
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        viewContext = context
    }

    /**
     * Unlike the sibling views, this writes no reply text or title. The cast throws
     * ClassCastException if the referenced message is not a ShareChatMessage.
     */
    fun setData(message: ReferenceMessage) {
        referenceMessage = message
        presenter?.bindData(message.referencingMessage as ShareChatMessage)
    }

    private fun inflateLayout() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_pin_referenced_schedule_invite_chat, this)
    }

    private fun initEmpty() {
    }
}
