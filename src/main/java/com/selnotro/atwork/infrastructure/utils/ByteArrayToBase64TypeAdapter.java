/*
 * Gson uses this adapter to write each byte[] as one JSON string of Base64 text, and to read such
 * a string back into bytes. Both directions use NO_WRAP, so what serialize writes is exactly what
 * deserialize accepts.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.util.Base64;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Gson writes byte arrays as Base64 text with this adapter, and reads them back from it.
 */
public class ByteArrayToBase64TypeAdapter implements JsonSerializer<byte[]>, JsonDeserializer<byte[]> {

    @Override
    public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsString throws when the element is not a primitive. A malformed Base64 string makes
        // decode throw IllegalArgumentException, and that exception reaches Gson's caller.
        return Base64.decode(json.getAsString(), Base64.NO_WRAP);
    }

    @Override
    public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) {
        // NO_WRAP keeps the result on one line, with no line breaks. For example, three bytes
        // become exactly four characters.
        return new JsonPrimitive(Base64.encodeToString(src, Base64.NO_WRAP));
    }
}
