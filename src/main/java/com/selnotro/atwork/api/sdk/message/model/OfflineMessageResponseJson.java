package com.selnotro.atwork.api.sdk.message.model;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.utils.ChatMessageParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer to a message fetch: its status, and under result the messages (each a
 * message as it was delivered) and the page's extras.
 */
public class OfflineMessageResponseJson {

    public int status = -1;

    public String message;

    public Result result = new Result();

    public static class Result {

        public JSONArray messages = new JSONArray();

        /** The extras object's json text, or null. */
        public String extras;
    }

    /** The answer read from its json text; null when the text is no json object. */
    public static OfflineMessageResponseJson createInstance(String responseText) {
        if (null == responseText) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(responseText);
            OfflineMessageResponseJson json = new OfflineMessageResponseJson();
            json.status = root.optInt("status", -1);
            json.message = root.optString("message");
            JSONObject result = root.optJSONObject("result");
            if (null != result) {
                JSONArray messages = result.optJSONArray("messages");
                if (null != messages) {
                    json.result.messages = messages;
                }
                JSONObject extras = result.optJSONObject("extras");
                json.result.extras = null == extras ? null : extras.toString();
            }
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The messages that could be read as typed messages, in the order the server sent them. */
    public List<PostTypeMessage> toPostTypeMessage(Context context) {
        List<PostTypeMessage> messages = new ArrayList<>();
        for (int i = 0; i < result.messages.length(); i++) {
            JSONObject each = result.messages.optJSONObject(i);
            PostTypeMessage message = null == each ? null : ChatMessageParser.parse(each.toString());
            if (null != message) {
                messages.add(message);
            }
        }
        return messages;
    }
}
