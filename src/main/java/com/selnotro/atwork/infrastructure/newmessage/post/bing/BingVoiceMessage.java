/*
 * Holds a voice bing: parseBingMessage reads the shared fields, then the media id and duration
 * come from the same body map. getChatBody adds both on top of newBingBody's map under the same
 * keys. It never matches a text search, and the session list shows a bracketed audio label.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.R;
import com.w6s.AppContextHolder;

import java.util.Map;

/** A bing whose content is a recording in the media center (body type BING_VOICE), with its length in seconds. */
public class BingVoiceMessage extends BingPostMessage {

    public static final String BING_VOICE = "BING_VOICE";
    public static final String MEDIA_ID = "media_id";
    public static final String DURATION = "duration";

    @Expose
    @SerializedName("media_id")
    public String mediaId = "";

    @Expose
    @SerializedName("duration")
    public int duration;

    public static BingVoiceMessage getBingVoiceMessageFromJson(Map<String, Object> jsonMap) {
        BingVoiceMessage message = new BingVoiceMessage();
        // If there is no body, mediaId stays "" and duration stays 0.
        if (message.parseBingMessage(jsonMap)) {
            Map<?, ?> body = (Map<?, ?>) jsonMap.get(BODY);
            message.mediaId = getString(body, MEDIA_ID);
            message.duration = getInt(body, DURATION);
        }
        return message;
    }

    /** The length as the bubbles show it: 12 seconds read 12". */
    public String getShowDuration() {
        return duration + "\"";
    }

    @Override
    public ChatType getChatType() {
        return ChatType.BING_VOICE;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = newBingBody(BING_VOICE);
        body.put(MEDIA_ID, mediaId);
        body.put(DURATION, duration);
        return body;
    }

    @Override
    public String getSearchAbleString() {
        // Empty, so a voice bing never matches a text search.
        return "";
    }

    @Override
    public String getSessionShowTitle() {
        // Reads the audio2 string from resources through the held application context and wraps it
        // in square brackets.
        return "[" + AppContextHolder.getAppContext().getString(R.string.audio2) + "]";
    }
}
