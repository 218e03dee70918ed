/*
 * Holds a text bing, read from a message's JSON map and written back as a body map. The shared
 * bing fields go through BingPostMessage, and only the content belongs to this class.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/** A bing whose content is a text (body type BING_TEXT). */
public class BingTextMessage extends BingPostMessage {

    public static final String BING_TEXT = "BING_TEXT";
    public static final String CONTENT = "content";

    @Expose
    @SerializedName("content")
    public String mContent = "";

    /**
     * When parseBingMessage returns false because there is no body, the message is still returned,
     * with its defaults and an empty content rather than null.
     */
    public static BingTextMessage getBingTextMessageFromJson(Map<String, Object> jsonMap) {
        BingTextMessage message = new BingTextMessage();
        if (message.parseBingMessage(jsonMap)) {
            message.mContent = getString((Map<?, ?>) jsonMap.get(BODY), CONTENT);
        }
        return message;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.BING_TEXT;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = newBingBody(BING_TEXT);
        body.put(CONTENT, mContent);
        return body;
    }

    @Override
    public String getSearchAbleString() {
        return mContent;
    }

    @Override
    public String getSessionShowTitle() {
        return mContent;
    }
}
