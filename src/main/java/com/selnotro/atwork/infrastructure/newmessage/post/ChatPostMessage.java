package com.selnotro.atwork.infrastructure.newmessage.post;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A message shown in a chat. Besides the envelope it reads the chat body's common fields.
 */
public class ChatPostMessage extends PostTypeMessage {

    /** The list of texts under the key, empty when missing. */
    public static List<String> getStringList(Map<?, ?> map, String key) {
        List<String> result = new ArrayList<>();
        Object value = null == map ? null : map.get(key);
        if (value instanceof List) {
            for (Object each : (List<?>) value) {
                result.add(null == each ? null : String.valueOf(each));
            }
        }
        return result;
    }
}
