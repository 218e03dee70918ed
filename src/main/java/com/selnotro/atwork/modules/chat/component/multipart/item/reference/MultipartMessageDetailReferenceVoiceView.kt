/*
 * Carrier for a quoted voice message that, besides supplying its content view to the basic
 * carrier, keeps a public handle to that view so outside code can reach it.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.reference

import android.annotation.SuppressLint
import android.content.Context

import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.multipart.item.MultipartMessageDetailBasicCarrierView
import com.selnotro.atwork.modules.chat.component.multipart.item.content.reference.MultipartMessageDetailReferenceVoiceContentView

@SuppressLint("ViewConstructor")
class MultipartMessageDetailReferenceVoiceView(context: Context) : MultipartMessageDetailBasicCarrierView<ReferenceMessage, MultipartMessageDetailReferenceVoiceContentView>(context) {

    /**
     * Assigned only inside createContentView, so reading it before that runs throws
     * UninitializedPropertyAccessException; after repeated calls it holds the most recent view.
     */
    lateinit var multipartMessageDetailReferenceVoiceContentView: MultipartMessageDetailReferenceVoiceContentView

    /**
     * apply records the new instance in the field and still returns it as the override's result.
     */
    override fun createContentView() = MultipartMessageDetailReferenceVoiceContentView(context).apply {
        multipartMessageDetailReferenceVoiceContentView = this
    }

}
