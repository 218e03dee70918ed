/*
 * Gives each app enum one Gson adapter that both writes and reads it, and the subclass supplies
 * the enum class and its fallback. serialize and deserialize follow different rules, and key()
 * makes reading loose enough to accept what serialize writes.
 */
package com.selnotro.atwork.infrastructure.model.app.appEnum;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Locale;

/**
 * Writes an app enum as the server's upper-case name ("LIGHT_APP") and reads it back, ignoring
 * case and "-"/"_"; a name it doesn't know reads as the enum's fallback.
 */
abstract class NamedEnumSerializer<E extends Enum<E>> implements JsonSerializer<E>, JsonDeserializer<E> {

    private final Class<E> type;
    private final E fallback;

    NamedEnumSerializer(Class<E> type, E fallback) {
        this.type = type;
        this.fallback = fallback;
    }

    /**
     * Drops "_" and "-" and upper-cases, so "LIGHT_APP", "light-app" and "LightApp" all become
     * "LIGHTAPP". Locale.ROOT keeps the result the same in every device language.
     */
    private static String key(String name) {
        return name.replace("_", "").replace("-", "").toUpperCase(Locale.ROOT);
    }

    @Override
    public JsonElement serialize(E src, Type typeOfSrc, JsonSerializationContext context) {
        // Puts "_" between a lower-case and an upper-case letter before upper-casing:
        // "NativeEmail" gives "NATIVE_EMAIL", while "FULL_SCREEN" stays as it is.
        return new JsonPrimitive(src.name().replaceAll("([a-z])([A-Z])", "$1_$2").toUpperCase(Locale.ROOT));
    }

    @Override
    public E deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A missing or JSON null value gives the fallback, not null.
        if (null == json || json.isJsonNull()) {
            return fallback;
        }
        String wanted = key(json.getAsString());
        for (E each : type.getEnumConstants()) {
            if (key(each.name()).equals(wanted)) {
                return each;
            }
        }
        return fallback;
    }
}
