/*
 * Static helpers for reading and writing stored values. Scalar getters pass a key and a fallback
 * value to the single EncryptedPrefsHolder instance. Setters get an editor from that instance,
 * stage one change, and finish with a call to a() on the same editor. getList and putList instead
 * work on the SharedPreferences file "prefs_account" and hold a whole list as one JSON array
 * string built with Gson. UriSerializer lets Uri fields take part in that JSON as plain strings.
 */
package com.talnolin.cloundlink.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.pddstudio.preferences.encrypted.a;

import java.lang.reflect.Type;
import java.util.LinkedList;

public class EncryptedSPTool {
    public static boolean getBoolean(String key) {
        return EncryptedPrefsHolder.getInstance().o(key, false);
    }

    public static boolean getBooleanOrDefault(String key, boolean defaultValue) {
        return EncryptedPrefsHolder.getInstance().o(key, defaultValue);
    }

    /**
     * Same lookup as getIntOrDefault, with -1 passed as the fallback argument.
     */
    public static int getInt(Context context, String key) {
        return EncryptedPrefsHolder.getInstance().p(key, -1);
    }

    public static int getIntOrDefault(String key, int defaultValue) {
        return EncryptedPrefsHolder.getInstance().p(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        a.c editor = EncryptedPrefsHolder.getInstance().l();
        editor.f(key, value);
        editor.a();
    }

    /**
     * Returns an empty list when the key holds no text. Otherwise it parses the stored string as a
     * JSON array and converts each element into clazz, keeping the stored order. For example,
     * "[3,4]" with Long.class yields [3, 4]. Stored text that is not a JSON array makes
     * getAsJsonArray throw.
     */
    public static <T> LinkedList<T> getList(Context context, String key, Class<T> clazz) {
        LinkedList<T> targetsList = new LinkedList<>();
        SharedPreferences sp = context.getSharedPreferences("prefs_account", 0);
        String targets = sp.getString(key, "");
        if (!targets.equals("") && targets.length() > 0) {
            // Registers the same Uri adapter that putList uses, so Uri fields written as strings
            // decode back into Uri objects.
            Gson gson = (new GsonBuilder()).registerTypeAdapter(Uri.class, new UriSerializer()).create();
            JsonParser jp = new JsonParser();
            JsonArray jau = jp.parse(targets).getAsJsonArray();

            for (JsonElement jaux : jau) {
                T map = gson.fromJson(jaux, clazz);
                targetsList.add(map);
            }
        }
        return targetsList;
    }

    /**
     * Returns true only when a non-empty list was encoded and staged without an exception. An
     * empty list still stores "[]" but returns false. If an exception occurs, nothing is put for
     * the key, but apply still runs for the editor.
     */
    public static <T> boolean putList(Context context, String key, LinkedList<T> valueList) {
        boolean flag = false;
        SharedPreferences mSharedPreferences = context.getSharedPreferences("prefs_account", 0);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        JsonArray array = new JsonArray();
        if (valueList.size() > 0) {
            // The element type comes from the first element alone, so every later element is cast
            // to that type. A mixed list such as [1, "a"] fails the cast in the loop, is caught,
            // and leaves the key unchanged.
            String className = valueList.get(0).getClass().getSimpleName();

            try {
                int typeIndex = -1;
                switch (className) {
                    case "Integer":
                        typeIndex = 4;
                        break;
                    case "Boolean":
                        typeIndex = 0;
                        break;
                    case "Float":
                        typeIndex = 2;
                        break;
                    case "Long":
                        typeIndex = 1;
                        break;
                    case "String":
                        typeIndex = 3;
                        break;
                    default:
                        break;
                }

                // Boxed Boolean, Long, Float, String and Integer values become JSON primitives.
                // Any other class falls to default, where Gson serializes each element as an
                // object tree.
                switch(typeIndex) {
                    case 0:
                        for(int i = 0; i < valueList.size(); ++i) {
                            Boolean value = (Boolean)valueList.get(i);
                            array.add(value);
                        }
                        break;
                    case 1:
                        for(int i = 0; i < valueList.size(); ++i) {
                            Long value = (Long) valueList.get(i);
                            array.add(value);
                        }
                        break;
                    case 2:
                        for(int i = 0; i < valueList.size(); ++i) {
                            Float value = (Float) valueList.get(i);
                            array.add(value);
                        }
                        break;
                    case 3:
                        for(int i = 0; i < valueList.size(); ++i) {
                            String value = (String) valueList.get(i);
                            array.add(value);
                        }
                        break;
                    case 4:
                        for(int i = 0; i < valueList.size(); ++i) {
                            Integer value = (Integer)valueList.get(i);
                            array.add(value);
                        }
                        break;
                    default:
                        Gson gson = (new GsonBuilder()).registerTypeAdapter(Uri.class, new UriSerializer()).create();

                        for(int i = 0; i < valueList.size(); ++i) {
                            JsonElement aObj = gson.toJsonTree(valueList.get(i));
                            array.add(aObj);
                        }
                }

                // The compact JSON text is what getList later parses; a Long list of 3 and 4 is
                // stored as "[3,4]".
                mEditor.putString(key, array.toString());
                flag = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mEditor.putString(key, array.toString());
        }

        // apply queues the write without blocking, so the returned flag does not confirm the data
        // has reached storage.
        mEditor.apply();

        return flag;
    }

    public static void putBoolean(String key, boolean value) {
        a.c editor = EncryptedPrefsHolder.getInstance().l();
        editor.e(key, value);
        editor.a();
    }

    /**
     * Same call as getStringValue; the Context argument plays no part in the lookup.
     */
    public static String getString2(Context context, String key) {
        return EncryptedPrefsHolder.getInstance().q(key, "");
    }

    public static String getStringValue(String key) {
        return EncryptedPrefsHolder.getInstance().q(key, "");
    }

    public static void putString(String key, String value) {
        a.c editor = EncryptedPrefsHolder.getInstance().l();
        editor.g(key, value);
        editor.a();
    }

    public static void remove(String key) {
        // Chained form of the setter pattern: get an editor, stage the change for the key through
        // i, then finish through a.
        EncryptedPrefsHolder.getInstance().l().i(key).a();
    }

    /**
     * Writes a Uri as its toString text and reads it back with Uri.parse. This lets objects that
     * hold Uri fields round-trip through putList and getList.
     */
    public static class UriSerializer implements JsonSerializer<Uri>, JsonDeserializer<Uri> {
        public UriSerializer() {
        }

        @Override
        public JsonElement serialize(Uri uri, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(uri.toString());
        }

        @Override
        public Uri deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return Uri.parse(json.getAsString());
        }
    }
}
