/*
 * Pairs ReferenceMessage data with a location content view inside the basic multipart carrier,
 * which handles everything else.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.reference

import android.annotation.SuppressLint
import android.content.Context

import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.multipart.item.MultipartMessageDetailBasicCarrierView
import com.selnotro.atwork.modules.chat.component.multipart.item.content.reference.MultipartMessageDetailReferenceLocationContentView

/**
 * Lint's custom-view constructor check is silenced because only a Context constructor exists, so
 * this view cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
class MultipartMessageDetaiReferenceLocationView(context: Context) : MultipartMessageDetailBasicCarrierView<ReferenceMessage, MultipartMessageDetailReferenceLocationContentView>(context) {


    override fun createContentView() = MultipartMessageDetailReferenceLocationContentView(context)

}
