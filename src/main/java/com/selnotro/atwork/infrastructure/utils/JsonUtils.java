package com.selnotro.atwork.infrastructure.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * The app's one Gson, for request bodies and replies. fromJson returns null for null or empty
 * text and throws JsonSyntaxException for text that is not JSON of the type.
 * JSON through one shared Gson. fromJson gives null for null or malformed text instead of
 * throwing.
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
        return GSON.fromJson(json, type);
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
    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static String serialize(Object object) {
        return toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return fromJson(json, (Type) classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, typeOfT);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
