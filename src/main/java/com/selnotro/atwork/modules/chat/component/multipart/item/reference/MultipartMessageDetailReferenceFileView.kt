/*
 * Carrier view that renders a quoted file message by supplying the reference file content view to
 * the basic multipart carrier, typed for ReferenceMessage.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.reference

import android.annotation.SuppressLint
import android.content.Context

import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.multipart.item.MultipartMessageDetailBasicCarrierView
import com.selnotro.atwork.modules.chat.component.multipart.item.content.reference.MultipartMessageDetailReferenceFileContentView

/**
 * Lint's view-constructor check is suppressed since the class offers only a Context constructor
 * and must be built in code.
 */
@SuppressLint("ViewConstructor")
class MultipartMessageDetailReferenceFileView(context: Context) : MultipartMessageDetailBasicCarrierView<ReferenceMessage, MultipartMessageDetailReferenceFileContentView>(context) {

    override fun createContentView() = MultipartMessageDetailReferenceFileContentView(context)

}
