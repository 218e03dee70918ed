/*
 * Holds a docs center item shared in a chat. The parser copies ten body keys into fields, and
 * getChatBody writes the same ten keys back, so the two methods must change together. The name
 * alone is what search and the session list show.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.Map;

/** A file or folder of the docs center shared in a chat: where it lies (volume, owner, path) and what it is. */
public class DocChatMessage extends ChatPostMessage {

    @Expose
    @SerializedName("id")
    public String id = "";

    @Expose
    @SerializedName("name")
    public String name = "";

    /** The names of the folders down to it, "/"-separated. */
    @Expose
    @SerializedName("name_path")
    public String namePath = "";

    @Expose
    @SerializedName("parent_id")
    public String parentId = "";

    @Expose
    @SerializedName("is_dir")
    public boolean isDir;

    @Expose
    @SerializedName("item_type")
    public String itemType = "";

    @Expose
    @SerializedName("owner_code")
    public String ownerCode = "";

    @Expose
    @SerializedName("size")
    public long size;

    @Expose
    @SerializedName("volume_id")
    public String volumeId = "";

    @Expose
    @SerializedName("volume_type")
    public String volumeType = "";

    public DocChatMessage() {
        mBodyType = com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType.Doc;
    }

    public static DocChatMessage getDocChatMessageFromJson(Map<String, Object> jsonMap) {
        DocChatMessage message = new DocChatMessage();
        // Without a body every field keeps its default: empty strings, false and 0, so getName
        // returns "" rather than null.
        if (!message.parseEnvelopeAndBody(jsonMap)) {
            return message;
        }
        Map<?, ?> body = (Map<?, ?>) jsonMap.get(BODY);
        // The keys are literals, not constants, and must match those written in getChatBody one
        // for one.
        message.id = getString(body, "id");
        message.name = getString(body, "name");
        message.namePath = getString(body, "name_path");
        message.parentId = getString(body, "parent_id");
        message.isDir = getBoolean(body, "is_dir");
        message.itemType = getString(body, "item_type");
        message.ownerCode = getString(body, "owner_code");
        message.size = getLong(body, "size");
        message.volumeId = getString(body, "volume_id");
        message.volumeType = getString(body, "volume_type");
        return message;
    }

    public String getName() {
        return name;
    }

    public String getNamePath() {
        return namePath;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.DOC;
    }

    @Override
    public Map<String, Object> getChatBody() {
        // newChatBody supplies the common fields, and the ten item keys go on top. Renaming one
        // here stops getDocChatMessageFromJson from reading it back.
        Map<String, Object> body = newChatBody();
        body.put("id", id);
        body.put("name", name);
        body.put("name_path", namePath);
        body.put("parent_id", parentId);
        body.put("is_dir", isDir);
        body.put("item_type", itemType);
        body.put("owner_code", ownerCode);
        body.put("size", size);
        body.put("volume_id", volumeId);
        body.put("volume_type", volumeType);
        return body;
    }

    /**
     * Only the name is searched, not namePath, so a search for a parent folder's name does not
     * find the item.
     */
    @Override
    public String getSearchAbleString() {
        return name;
    }

    @Override
    public String getSessionShowTitle() {
        return name;
    }
}
