/*
 * Displays a quoted image in a multipart message detail by giving the basic carrier a reference
 * image content view typed for ReferenceMessage data.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.reference

import android.annotation.SuppressLint
import android.content.Context

import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.multipart.item.MultipartMessageDetailBasicCarrierView
import com.selnotro.atwork.modules.chat.component.multipart.item.content.reference.MultipartMessageDetailReferenceImageContentView

/**
 * Built only in code through the single Context constructor, so the lint warning about missing
 * inflation constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
class MultipartMessageDetailReferenceImageView(context: Context) : MultipartMessageDetailBasicCarrierView<ReferenceMessage, MultipartMessageDetailReferenceImageContentView>(context) {

    override fun createContentView() = MultipartMessageDetailReferenceImageContentView(context)

}
