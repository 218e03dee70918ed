package com.selnotro.atwork.infrastructure.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** Json through Gson; a text that can't be read gives null. */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static String serialize(Object object) {
        return toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            LogUtil.e("JsonUtils", "can't read json as " + type.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            LogUtil.e("JsonUtils", "can't read json: " + e.getMessage());
            return null;
        }
    }
}
