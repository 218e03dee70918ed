package com.velbevan.db.service.dao;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.List;

/**
 * The replies to bings, kept in the message table derived from "bing_reply". Their queries are
 * not narrowed by delivery time.
 */
public class BingReplyDao extends ChatMessageDao {

    public static final String BING_REPLY = "bing_reply";

    private static final BingReplyDao instance = new BingReplyDao();

    public static BingReplyDao getInstance() {
        return instance;
    }

    public boolean insertMessage(Context context, ChatPostMessage message) {
        return super.insertMessage(context, BING_REPLY, message);
    }

    /** Keeps the replies; false when any of them could not be kept. */
    public boolean saveMessages(List<ChatPostMessage> messages) {
        boolean saved = true;
        for (ChatPostMessage message : messages) {
            saved &= insertMessage(null, message);
        }
        return saved;
    }
}
