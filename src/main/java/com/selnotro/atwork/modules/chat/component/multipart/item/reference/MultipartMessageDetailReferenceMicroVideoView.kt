/*
 * Carrier view for a quoted micro video, inheriting the multipart carrier's behaviour and
 * supplying the micro video content view for ReferenceMessage data.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.reference

import android.annotation.SuppressLint
import android.content.Context

import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.multipart.item.MultipartMessageDetailBasicCarrierView
import com.selnotro.atwork.modules.chat.component.multipart.item.content.reference.MultipartMessageDetailReferenceMicroVideoContentView

/**
 * Only a Context constructor is provided, which rules out XML inflation; the lint constructor
 * check is therefore silenced.
 */
@SuppressLint("ViewConstructor")
class MultipartMessageDetailReferenceMicroVideoView(context: Context) : MultipartMessageDetailBasicCarrierView<ReferenceMessage, MultipartMessageDetailReferenceMicroVideoContentView>(context) {


    /**
     * Each call constructs a new content view with this carrier's context.
     */
    override fun createContentView() =  MultipartMessageDetailReferenceMicroVideoContentView(context)

}
