/*
 * Holds several images with one comment. The parser walks the body's contents list into
 * ImageContentInfo entries, and getChatBody writes them back with the same media_id and info keys.
 * getImageContentInfoMessages splits the entries into separate image messages for the viewer, and
 * getMedias hands their media ids to the parent's mediaIds. Search and the session title both use
 * only the comment.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.HasMediaChatPostMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Several images sent with a comment on them; each image opens as an image message of its own. */
public class AnnoImageChatMessage extends HasMediaChatPostMessage {

    public static final String CONTENTS = "contents";
    public static final String COMMENT = "comment";

    @Expose
    @SerializedName("contents")
    public List<ImageContentInfo> contentInfos = new ArrayList<>();

    @Expose
    @SerializedName("comment")
    public String comment = "";

    public AnnoImageChatMessage() {
        mBodyType = BodyType.AnnoImage;
    }

    public static AnnoImageChatMessage getAnnoImageChatMessageFromJson(Map<String, Object> jsonMap) {
        AnnoImageChatMessage message = new AnnoImageChatMessage();
        // Without a body the message comes back with an empty image list and an empty comment.
        if (!message.parseEnvelopeAndBody(jsonMap)) {
            return message;
        }
        Map<?, ?> body = (Map<?, ?>) jsonMap.get(BODY);
        message.comment = getString(body, COMMENT);
        // A missing or non-list contents value leaves contentInfos empty.
        if (body.get(CONTENTS) instanceof List) {
            for (Object each : (List<?>) body.get(CONTENTS)) {
                // Entries that are not maps are skipped, so the list can be shorter than the JSON
                // array, and later indexes shift down.
                if (!(each instanceof Map)) {
                    continue;
                }
                Map<?, ?> content = (Map<?, ?>) each;
                ImageContentInfo info = new ImageContentInfo();
                info.mediaId = getString(content, "media_id");
                // Without an info map, the entry keeps its media id and whatever info
                // ImageContentInfo starts with.
                if (content.get("info") instanceof Map) {
                    Map<?, ?> size = (Map<?, ?>) content.get("info");
                    info.info.width = getInt(size, "width");
                    info.info.height = getInt(size, "height");
                    info.info.size = getLong(size, "size");
                    info.info.type = getString(size, "type");
                }
                message.contentInfos.add(info);
            }
        }
        return message;
    }

    /** Each image as an image message, so the image viewer can show it; its id is this message's, numbered. */
    public List<ChatPostMessage> getImageContentInfoMessages() {
        List<ChatPostMessage> messages = new ArrayList<>();
        // For delivery id "abc" and three images, the ids are "abc_0", "abc_1" and "abc_2",
        // numbered in contentInfos order. Time, sender and receiver are copied so each image shows
        // as coming from this message.
        for (int i = 0; i < contentInfos.size(); i++) {
            ImageContentInfo content = contentInfos.get(i);
            ImageChatMessage image = new ImageChatMessage();
            image.deliveryId = deliveryId + "_" + i;
            image.deliveryTime = deliveryTime;
            image.from = from;
            image.to = to;
            image.mediaId = content.mediaId;
            // The entry's info object is shared with the image message, not copied, so a change to
            // one shows in the other.
            image.info = content.info;
            messages.add(image);
        }
        return messages;
    }

    @Override
    public String[] getMedias() {
        // Ids are collected in contentInfos order, one per entry, including any that are empty.
        List<String> ids = new ArrayList<>();
        for (ImageContentInfo each : contentInfos) {
            ids.add(each.mediaId);
        }
        return mediaIds(ids.toArray(new String[0]));
    }

    @Override
    public ChatType getChatType() {
        return ChatType.ANNO_IMAGE;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = newChatBody();
        List<Map<String, Object>> contents = new ArrayList<>();
        for (ImageContentInfo each : contentInfos) {
            Map<String, Object> content = new HashMap<>();
            content.put("media_id", each.mediaId);
            // Writes under the same per-entry keys the parser reads, so changing a key here means
            // changing it there too.
            content.put("info", each.info.toMap());
            contents.add(content);
        }
        body.put(CONTENTS, contents);
        body.put(COMMENT, comment);
        return body;
    }

    @Override
    public String getSearchAbleString() {
        return comment;
    }

    @Override
    public String getSessionShowTitle() {
        return comment;
    }
}
