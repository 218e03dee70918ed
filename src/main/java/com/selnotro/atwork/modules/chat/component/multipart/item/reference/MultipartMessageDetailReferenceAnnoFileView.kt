/*
 * Carrier view for a quoted annotated-file message, reusing the basic multipart carrier and
 * plugging in the matching annotated-file content view.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.reference

import android.annotation.SuppressLint
import android.content.Context

import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.multipart.item.MultipartMessageDetailBasicCarrierView
import com.selnotro.atwork.modules.chat.component.multipart.item.content.reference.MultipartMessageDetailReferenceAnnoFileContentView

/**
 * Only the Context constructor exists, so XML inflation is unsupported; the lint warning about
 * missing view constructors is silenced.
 */
@SuppressLint("ViewConstructor")
class MultipartMessageDetailReferenceAnnoFileView(context: Context) : MultipartMessageDetailBasicCarrierView<ReferenceMessage, MultipartMessageDetailReferenceAnnoFileContentView>(context) {



    /**
     * The content view shares this carrier's context, so it follows the same theme and resources.
     */
    override fun createContentView() =  MultipartMessageDetailReferenceAnnoFileContentView(context)

}
