package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import java.util.HashMap;
import java.util.Map;

/** A message's metadata entry: {"key": name, "value": text}. */
public class MetaDataHelper {

    public static final String KEY = "key";
    public static final String VALUE = "value";

    public static Map<String, Object> createMetaData(String key, String value) {
        Map<String, Object> entry = new HashMap<>();
        entry.put(KEY, key);
        entry.put(VALUE, value);
        return entry;
    }

    public static boolean hasKey(Map<String, Object> entry, String key) {
        return null != entry && null != key && key.equals(entry.get(KEY));
    }

    /** The entry's value as text, null when it has none. */
    public static String getValue(Map<String, Object> entry) {
        Object value = null == entry ? null : entry.get(VALUE);
        return null == value ? null : String.valueOf(value);
    }
}
