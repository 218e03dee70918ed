package com.selnotro.atwork.infrastructure.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import com.google.gson.JsonSyntaxException;

/**
 * The app's one Gson, for request bodies and replies. fromJson returns null for null or empty
 * text; fromJson of a class also for text that is not JSON of it (an upload's plain media id, read
 * as a compress reply by ChatImageUploadCallback); of a Type it throws JsonSyntaxException.
 */
public final class JsonUtils {

    private static final Gson GSON = new Gson();
    /** Writes only the fields marked @Expose. */
    private static final Gson EXPOSED = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private JsonUtils() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return GSON.fromJson(json, type);
    }

    /** Serializes only the fields marked @Expose. */
    public static String serialize(Object value) {
        return EXPOSED.toJson(value);
    }
}
