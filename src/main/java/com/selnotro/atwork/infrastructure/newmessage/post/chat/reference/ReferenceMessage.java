/*
 * Models a reply that quotes another chat message, and converts it between the message object and
 * its JSON map. getReferenceMessageFromJson reads the reply text, hands the quote to
 * ChatMessageParser and links the quoted message back to this one. getChatBody rebuilds the same
 * shape by nesting the quoted message's envelope and chat body under the quote key.
 * supportReference decides which messages a reply may quote.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.reference;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.utils.ChatMessageParser;

import java.util.HashMap;
import java.util.Map;

/**
 * A reply that quotes an earlier message: the reply's text, and the quoted message whole (its
 * envelope with its body) under "quote".
 */
public class ReferenceMessage extends ChatPostMessage {

    public static final String REPLY = "reply";
    public static final String QUOTE = "quote";

    @Expose
    @SerializedName("reply")
    public String reply = "";

    /** The quoted message. */
    public transient ChatPostMessage referencingMessage;

    public ReferenceMessage() {
        mBodyType = BodyType.Quoted;
    }

    /** A reply to the message with that text. */
    public static ReferenceMessage newReferenceMessage(ChatPostMessage referencingMessage, String reply) {
        ReferenceMessage message = new ReferenceMessage();
        message.referencingMessage = referencingMessage;
        message.reply = reply;
        return message;
    }

    public static ReferenceMessage getReferenceMessageFromJson(Map<String, Object> jsonMap) {
        ReferenceMessage message = new ReferenceMessage();
        // When the envelope or body can't be parsed, the reply comes back with its defaults: an
        // empty reply and no quote.
        if (!message.parseEnvelopeAndBody(jsonMap)) {
            return message;
        }
        Map<?, ?> body = (Map<?, ?>) jsonMap.get(BODY);
        message.reply = getString(body, REPLY);
        // A quote that is missing, is not a map, or parses to something other than a chat post
        // leaves referencingMessage null, so callers must allow for a reply without a quote.
        if (body.get(QUOTE) instanceof Map) {
            PostTypeMessage quoted = ChatMessageParser.parseMessage((Map<String, Object>) body.get(QUOTE));
            if (quoted instanceof ChatPostMessage) {
                message.referencingMessage = (ChatPostMessage) quoted;
                // The back-link lets the quoted message reach the reply that holds it.
                message.referencingMessage.parentReferenceMessage = message;
            }
        }
        return message;
    }

    /** Whether a message can be quoted: a message with content that was neither taken back nor burns after reading. */
    public static boolean supportReference(ChatPostMessage message) {
        if (null == message || message.isUndo() || message.isBurn()) {
            return false;
        }
        // Including ReferenceMessage lets a reply itself be quoted, so one quote can nest inside
        // another.
        return message instanceof TextChatMessage || message instanceof ImageChatMessage
                || message instanceof VoiceChatMessage || message instanceof FileTransferChatMessage
                || message instanceof MicroVideoChatMessage || message instanceof StickerChatMessage
                || message instanceof ShareChatMessage || message instanceof MultipartChatMessage
                || message instanceof ReferenceMessage;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.QUOTED;
    }

    /** The reply's body; the quote is the quoted message's envelope with its own body under "body". */
    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = newChatBody();
        body.put(REPLY, reply);
        // With no quoted message, the body carries only the reply and whatever newChatBody
        // supplies.
        if (null != referencingMessage) {
            // The quote is built on a copy of the envelope map, so adding BODY leaves the map
            // returned by getMessageBody as it was.
            Map<String, Object> quote = new HashMap<>(referencingMessage.getMessageBody());
            quote.put(BODY, referencingMessage.getChatBody());
            body.put(QUOTE, quote);
        }
        return body;
    }

    @Override
    public String getSearchAbleString() {
        // Only the reply text is searchable; the quoted message's content does not match here.
        return reply;
    }

    @Override
    public String getSessionShowTitle() {
        return reply;
    }
}
