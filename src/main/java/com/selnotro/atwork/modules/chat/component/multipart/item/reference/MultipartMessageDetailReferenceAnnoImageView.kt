/*
 * Binds a quoted annotated image into the multipart detail list by handing the base carrier an
 * annotated-image content view typed for ReferenceMessage.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.reference

import android.annotation.SuppressLint
import android.content.Context

import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.multipart.item.MultipartMessageDetailBasicCarrierView
import com.selnotro.atwork.modules.chat.component.multipart.item.content.reference.MultipartMessageDetailReferenceAnnoImageContentView

/**
 * Created from code only: just a Context constructor, hence the suppressed lint constructor
 * warning.
 */
@SuppressLint("ViewConstructor")
class MultipartMessageDetailReferenceAnnoImageView(context: Context) : MultipartMessageDetailBasicCarrierView<ReferenceMessage, MultipartMessageDetailReferenceAnnoImageContentView>(context) {


    /**
     * Returns a new content view on every call rather than a cached one.
     */
    override fun createContentView() =  MultipartMessageDetailReferenceAnnoImageContentView(context)

}
