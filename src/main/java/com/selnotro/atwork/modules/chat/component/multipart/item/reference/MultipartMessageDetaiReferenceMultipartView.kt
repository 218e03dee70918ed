/*
 * Carrier view for a ReferenceMessage whose quoted content is itself multipart; it only decides
 * which content view the shared base carrier hosts.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.reference

import android.annotation.SuppressLint
import android.content.Context

import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.multipart.item.MultipartMessageDetailBasicCarrierView
import com.selnotro.atwork.modules.chat.component.multipart.item.content.reference.MultipartMessageDetailReferenceMultipartContentView

@SuppressLint("ViewConstructor")
class MultipartMessageDetaiReferenceMultipartView(context: Context) : MultipartMessageDetailBasicCarrierView<ReferenceMessage, MultipartMessageDetailReferenceMultipartContentView>(context) {


    /**
     * Each call builds a new content view from this view's own context; nothing here keeps a
     * reference to it.
     */
    override fun createContentView() = MultipartMessageDetailReferenceMultipartContentView(context)

}
