/*
 * Chooses the sticker content view for a quoted sticker message, while the basic multipart
 * carrier, typed for ReferenceMessage, supplies everything else.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.reference

import android.annotation.SuppressLint
import android.content.Context

import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.multipart.item.MultipartMessageDetailBasicCarrierView
import com.selnotro.atwork.modules.chat.component.multipart.item.content.reference.MultipartMessageDetailReferenceStickerContentView

/**
 * With only a Context constructor this view cannot be inflated from XML, so lint's constructor
 * warning is turned off.
 */
@SuppressLint("ViewConstructor")
class MultipartMessageDetailReferenceStickerView(context: Context) : MultipartMessageDetailBasicCarrierView<ReferenceMessage, MultipartMessageDetailReferenceStickerContentView>(context) {


    override fun createContentView() = MultipartMessageDetailReferenceStickerContentView(context)

}
