/*
 * Specialises the basic multipart carrier for a quoted text message by fixing the data type to
 * ReferenceMessage and supplying the text content view.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.reference

import android.annotation.SuppressLint
import android.content.Context

import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.multipart.item.MultipartMessageDetailBasicCarrierView
import com.selnotro.atwork.modules.chat.component.multipart.item.content.reference.MultipartMessageDetailReferenceTextContentView

/**
 * Suppressed because the view has no AttributeSet constructors; it must be created in code with a
 * Context.
 */
@SuppressLint("ViewConstructor")
class MultipartMessageDetaiReferenceTextView(context: Context) : MultipartMessageDetailBasicCarrierView<ReferenceMessage, MultipartMessageDetailReferenceTextContentView>(context) {


    override fun createContentView() = MultipartMessageDetailReferenceTextContentView(context)

}
