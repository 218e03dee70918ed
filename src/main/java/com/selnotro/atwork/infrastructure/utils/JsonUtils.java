package com.selnotro.atwork.infrastructure.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * JSON through one shared Gson. fromJson gives null for null or malformed text instead of
 * throwing.
 */
public final class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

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
