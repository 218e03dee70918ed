/*
 * Carries a chat text plus its mention data: text type, at_all and the mentioned users. The
 * factory sets up an outgoing text through initSendMessage, and getTextChatMessageFromJson reads
 * the same four body keys that getChatBody writes, using the shared key constants. isAtMe resolves
 * mentions against the login user.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A text in a chat; a text of type 1 mentions users (or everyone) with "@". */
public class TextChatMessage extends ChatPostMessage {

    /**
     * The body keys, shared by the parser and getChatBody so the two always agree.
     */
    public static final String CONTENT = "content";
    public static final String TEXT_TYPE = "text_type";
    public static final String AT_ALL = "at_all";
    public static final String AT_CONTACTS = "at_contacts";

    @Expose
    @SerializedName("content")
    public String text = "";

    /** 0 for plain text, 1 for a text that mentions users. */
    @Expose
    @SerializedName("text_type")
    public int textType;

    @Expose
    @SerializedName("at_all")
    public boolean atAll;

    /** The users mentioned; sent in the body. */
    public List<UserHandleInfo> atUsers = new ArrayList<>();

    public TextChatMessage() {
        mBodyType = BodyType.Text;
    }

    /**
     * A text message the signed-in user sends now. The read and expiry times and the bing creator
     * are for messages that carry them; a text carries none.
     */
    public static TextChatMessage newSendTextMessage(Context context, String text, String to, String toDomain, ParticipantType toType,
                                                     String orgId, String displayName, boolean burn, long readTime, long expiredTime,
                                                     String bingCreatorId) {
        TextChatMessage message = new TextChatMessage();
        // initSendMessage sets up the envelope before the text is filled in.
        message.initSendMessage(context, to, toDomain, toType, BodyType.Text, orgId, displayName, burn);
        message.text = text;
        return message;
    }

    public static TextChatMessage getTextChatMessageFromJson(Map<String, Object> jsonMap) {
        TextChatMessage message = new TextChatMessage();
        // If the envelope or body can't be read, the message keeps its defaults: empty text, type
        // 0, atAll false and no mentioned users.
        if (!message.parseEnvelopeAndBody(jsonMap)) {
            return message;
        }
        Map<?, ?> body = (Map<?, ?>) jsonMap.get(BODY);
        message.text = getString(body, CONTENT);
        message.textType = getInt(body, TEXT_TYPE);
        message.atAll = getBoolean(body, AT_ALL);
        // at_contacts is read only when it is a list; a missing or differently shaped value leaves
        // atUsers empty. Each element goes through UserHandleInfo.parseFromMap.
        if (body.get(AT_CONTACTS) instanceof List) {
            for (Object each : (List<?>) body.get(AT_CONTACTS)) {
                message.atUsers.add(UserHandleInfo.parseFromMap(each));
            }
        }
        return message;
    }

    public void setAtUsers(List<UserHandleInfo> atUsers) {
        // The given list itself is kept, not copied, so later changes to it show up in isAtMe and
        // getChatBody.
        this.atUsers = atUsers;
    }

    public void setAtAll(boolean atAll) {
        this.atAll = atAll;
    }

    /** Whether the text mentions everyone or the current user. */
    public boolean isAtMe(Context context) {
        // A mention of everyone answers true without checking the user list.
        if (atAll) {
            return true;
        }
        for (UserHandleInfo each : atUsers) {
            // Null entries are skipped; the first entry whose userId is the login user ends the
            // search.
            if (null != each && User.isLoginUser(context, each.userId)) {
                return true;
            }
        }
        return false;
    }

    /** The text, as the body's "content". */
    public String getContent() {
        return text;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.Text;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = newChatBody();
        body.put(CONTENT, text);
        body.put(TEXT_TYPE, textType);
        body.put(AT_ALL, atAll);
        // The list goes into the body as UserHandleInfo objects, not as maps.
        body.put(AT_CONTACTS, atUsers);
        return body;
    }

    @Override
    public String getSearchAbleString() {
        // The raw text serves both as the searchable string and as the session title.
        return text;
    }

    @Override
    public String getSessionShowTitle() {
        return text;
    }
}
