/*
 * Gives each message a view type from MessageViewTypes, maps that type to one detail view class
 * when a holder is created, and binds the message at the position into it. The send and receive
 * variants of each quoted kind share one view, and the three template types share the template
 * view. Every other type falls to a TextItemView.
 */
package com.selnotro.atwork.modules.chat.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.audio.voice.recorder.MessageViewTypes
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.component.multipart.MultipartMessageDetailBasicView
import com.selnotro.atwork.modules.chat.component.multipart.item.MultipartMessageDetailBasicCarrierView
import com.selnotro.atwork.modules.chat.component.multipart.item.reference.*
import com.selnotro.atwork.modules.chat.component.multipart.item.template.MultipartMessageDetailTemplateView

/**
 * The messages of a merged chat history (multipart message), each in the detail view of its kind
 * (MessageViewTypes: a quote by what it quotes, a template); other kinds show their text.
 */
class MultipartMessageDetailAdapter(private val messages: List<ChatPostMessage>) : RecyclerView.Adapter<MultipartMessageItemViewHolder>() {

    override fun getItemCount() = messages.size

    /**
     * RecyclerView keeps holders per this type, so a holder made below is only bound to messages
     * of the same type.
     */
    override fun getItemViewType(position: Int) = MessageViewTypes.getViewType(messages[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultipartMessageItemViewHolder {
        val context = parent.context
        // Each branch pairs the send and receive types of one quoted kind, so direction makes no
        // difference to the view chosen.
        val view: MultipartMessageDetailBasicView<*> = when (viewType) {
            // Quoted text and quoted references share the reference text view.
            MessageViewTypes.QUOTE_TEXT_SEND, MessageViewTypes.QUOTE_TEXT_RECEIVE,
            MessageViewTypes.QUOTE_REFERENCE_SEND, MessageViewTypes.QUOTE_REFERENCE_RECEIVE -> MultipartMessageDetaiReferenceTextView(context)
            MessageViewTypes.QUOTE_IMAGE_SEND, MessageViewTypes.QUOTE_IMAGE_RECEIVE -> MultipartMessageDetailReferenceImageView(context)
            MessageViewTypes.QUOTE_GIF_SEND, MessageViewTypes.QUOTE_GIF_RECEIVE -> MultipartMessageDetailReferenceGifView(context)
            MessageViewTypes.QUOTE_ANNO_IMAGE_SEND, MessageViewTypes.QUOTE_ANNO_IMAGE_RECEIVE -> MultipartMessageDetailReferenceAnnoImageView(context)
            MessageViewTypes.QUOTE_STICKER_SEND, MessageViewTypes.QUOTE_STICKER_RECEIVE -> MultipartMessageDetailReferenceStickerView(context)
            MessageViewTypes.QUOTE_VOICE_SEND, MessageViewTypes.QUOTE_VOICE_RECEIVE -> MultipartMessageDetailReferenceVoiceView(context)
            MessageViewTypes.QUOTE_ANNO_FILE_SEND, MessageViewTypes.QUOTE_ANNO_FILE_RECEIVE -> MultipartMessageDetailReferenceAnnoFileView(context)
            MessageViewTypes.QUOTE_FILE_SEND, MessageViewTypes.QUOTE_FILE_RECEIVE -> MultipartMessageDetailReferenceFileView(context)
            MessageViewTypes.QUOTE_CARD_SEND, MessageViewTypes.QUOTE_CARD_RECEIVE -> MultipartMessageDetailReferenceBusinessCardView(context)
            MessageViewTypes.QUOTE_LINK_SEND, MessageViewTypes.QUOTE_LINK_RECEIVE -> MultipartMessageDetailReferenceShareLinkView(context)
            MessageViewTypes.QUOTE_LOC_SEND, MessageViewTypes.QUOTE_LOC_RECEIVE -> MultipartMessageDetaiReferenceLocationView(context)
            MessageViewTypes.QUOTE_MICRO_VIDEO_SEND, MessageViewTypes.QUOTE_MICRO_VIDEO_RECEIVE -> MultipartMessageDetailReferenceMicroVideoView(context)
            MessageViewTypes.QUOTE_MULTIPART_SEND, MessageViewTypes.QUOTE_MULTIPART_RECEIVE -> MultipartMessageDetaiReferenceMultipartView(context)
            // Plain templates and both meeting templates use the one template view.
            MessageViewTypes.TEMPLATE, MessageViewTypes.TEMPLATE_MEETING_SEND, MessageViewTypes.TEMPLATE_MEETING_RECEIVE -> MultipartMessageDetailTemplateView(context)
            else -> TextItemView(context)
        }
        // Full width and wrapped height, since the created views come without RecyclerView layout
        // params.
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return MultipartMessageItemViewHolder(view)
    }

    /**
     * Every view created above is a MultipartMessageDetailBasicView of some message type. The cast
     * to ChatPostMessage lets bind take any message, and matching view types keep each message
     * with the view of its kind.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: MultipartMessageItemViewHolder, position: Int) {
        (holder.detailView as MultipartMessageDetailBasicView<ChatPostMessage>).bind(messages[position])
    }

    /** A message of a kind with no detail view: its text as the session list shows it. */
    private class TextItemView(context: Context) : MultipartMessageDetailBasicCarrierView<ChatPostMessage, TextView>(context) {
        /**
         * A plain TextView carries the text.
         */
        override fun createContentView() = TextView(context)

        override fun bindContent(message: ChatPostMessage) {
            // Set on every bind, so a reused item shows only the current message's text.
            contentView.text = message.sessionShowTitle
        }
    }
}
