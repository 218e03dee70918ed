/*
 * Hosts a quoted shared link in a multipart message detail; the file name says ShareLink, but the
 * content view plugged in is the LinkShare one.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.reference

import android.annotation.SuppressLint
import android.content.Context

import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.multipart.item.MultipartMessageDetailBasicCarrierView
import com.selnotro.atwork.modules.chat.component.multipart.item.content.reference.MultipartMessageDetailReferenceLinkShareContentView

/**
 * Suppressed because XML inflation needs AttributeSet constructors this class does not declare;
 * create it from code with a Context.
 */
@SuppressLint("ViewConstructor")
class MultipartMessageDetailReferenceShareLinkView(context: Context) : MultipartMessageDetailBasicCarrierView<ReferenceMessage, MultipartMessageDetailReferenceLinkShareContentView>(context) {


    override fun createContentView() = MultipartMessageDetailReferenceLinkShareContentView(context)

}
