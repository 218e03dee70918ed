/*
 * Shows a quoted business card inside a multipart message detail, with all layout and binding
 * inherited from the basic carrier and only the content view chosen here.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.reference

import android.annotation.SuppressLint
import android.content.Context

import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.multipart.item.MultipartMessageDetailBasicCarrierView
import com.selnotro.atwork.modules.chat.component.multipart.item.content.reference.MultipartMessageDetailReferenceBusinessCardContentView

/**
 * No AttributeSet constructors are declared, so this view cannot come from an XML layout; lint's
 * check for them is switched off.
 */
@SuppressLint("ViewConstructor")
class MultipartMessageDetailReferenceBusinessCardView(context: Context) : MultipartMessageDetailBasicCarrierView<ReferenceMessage, MultipartMessageDetailReferenceBusinessCardContentView>(context) {


    override fun createContentView() =  MultipartMessageDetailReferenceBusinessCardContentView(context)

}
