/*
 * Carrier for a quoted GIF message; its only job is choosing the GIF content view that the basic
 * multipart carrier hosts for a ReferenceMessage.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.reference

import android.annotation.SuppressLint
import android.content.Context

import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.multipart.item.MultipartMessageDetailBasicCarrierView
import com.selnotro.atwork.modules.chat.component.multipart.item.content.reference.MultipartMessageDetailReferenceGifContentView

@SuppressLint("ViewConstructor")
class MultipartMessageDetailReferenceGifView(context: Context) : MultipartMessageDetailBasicCarrierView<ReferenceMessage, MultipartMessageDetailReferenceGifContentView>(context) {


    /**
     * A fresh content view is made from this view's context each time this runs; nothing is cached
     * here.
     */
    override fun createContentView() = MultipartMessageDetailReferenceGifContentView(context)

}
