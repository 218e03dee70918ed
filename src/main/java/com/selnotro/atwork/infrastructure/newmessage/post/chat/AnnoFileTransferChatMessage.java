/*
 * Holds a file with a comment. Parsing reuses the plain file parser for the file fields, then adds
 * the comment. Writing takes the parent's body map and puts the comment on top.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import java.util.Map;

/** A file sent with a comment on it. */
public class AnnoFileTransferChatMessage extends FileTransferChatMessage {

    public static final String COMMENT = "comment";

    public String comment = "";

    public AnnoFileTransferChatMessage() {
        mBodyType = com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType.AnnoFile;
    }

    public static AnnoFileTransferChatMessage getAnnoFileTransferChatMessageFromJson(Map<String, Object> jsonMap) {
        // The map is parsed twice: once as a plain file message to get the file fields, then into
        // this instance for the envelope and common body. The five copies below carry the file
        // fields across.
        FileTransferChatMessage file = getFileTransferChatMessageFromJson(jsonMap);
        AnnoFileTransferChatMessage message = new AnnoFileTransferChatMessage();
        message.parseEnvelopeAndBody(jsonMap);
        message.name = file.name;
        message.size = file.size;
        message.mediaId = file.mediaId;
        message.expiredTime = file.expiredTime;
        message.fileType = file.fileType;
        // Without a map body the comment stays "" instead of failing.
        if (jsonMap.get(BODY) instanceof Map) {
            message.comment = getString((Map<?, ?>) jsonMap.get(BODY), COMMENT);
        }
        return message;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.ANNO_FILE;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = super.getChatBody();
        body.put(COMMENT, comment);
        return body;
    }

    @Override
    public String getSearchAbleString() {
        // Joins name and comment with a space, e.g. "plan.pdf draft"; with an empty comment a
        // trailing space remains.
        return name + " " + comment;
    }
}
