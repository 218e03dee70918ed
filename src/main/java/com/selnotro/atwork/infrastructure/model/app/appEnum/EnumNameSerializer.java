package com.selnotro.atwork.infrastructure.model.app.appEnum;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes an app enum as its name and reads it back ignoring case ("light_app" and "LightApp" both
 * read as LightApp once underscores are dropped); a name it doesn't know reads as null.
 */
abstract class EnumNameSerializer<E extends Enum<E>> implements JsonSerializer<E>, JsonDeserializer<E> {

    private final Class<E> type;

    EnumNameSerializer(Class<E> type) {
        this.type = type;
    }

    @Override
    public JsonElement serialize(E value, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(value.name());
    }

    @Override
    public E deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        String name = json.getAsString().replace("_", "");
        for (E constant : type.getEnumConstants()) {
            if (constant.name().replace("_", "").equalsIgnoreCase(name)) {
                return constant;
            }
        }
        return null;
    }
}
