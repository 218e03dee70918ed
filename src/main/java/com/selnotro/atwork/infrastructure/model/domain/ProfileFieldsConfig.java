/*
 * Supplies a built-in JSON array describing profile fields for callers to parse; nothing in this
 * class parses or validates it.
 */
package com.selnotro.atwork.infrastructure.model.domain;

public final class ProfileFieldsConfig {
    /**
     * Five entries keyed by property: avatar, name, qr_code, gender and birthday, each marked
     * visible and modifiable, with sort_order running 1 to 5 in array order; name and alias hold
     * identical display labels.
     */
    private static String fieldsJson = "[\n" +
            "{\n" +
            "\"property\": \"avatar\",\n" +
            "\"name\": \"头像\",\n" +
            "\"alias\": \"头像\",\n" +
            "\"visible\": true,\n" +
            "\"modifiable\": true,\n" +
            "\"sort_order\": 1\n" +
            "},\n" +
            "{\n" +
            "\"property\": \"name\",\n" +
            "\"name\": \"姓名\",\n" +
            "\"alias\": \"姓名\",\n" +
            "\"visible\": true,\n" +
            "\"modifiable\": true,\n" +
            "\"sort_order\": 2\n" +
            "},\n" +
            "{\n" +
            "\"property\": \"qr_code\",\n" +
            "\"name\": \"二维码名片\",\n" +
            "\"alias\": \"二维码名片\",\n" +
            "\"visible\": true,\n" +
            "\"modifiable\": true,\n" +
            "\"sort_order\": 3\n" +
            "},\n" +
            "{\n" +
            "\"property\": \"gender\",\n" +
            "\"name\": \"性别\",\n" +
            "\"alias\": \"性别\",\n" +
            "\"visible\": true,\n" +
            "\"modifiable\": true,\n" +
            "\"sort_order\": 4\n" +
            "},\n" +
            "{\n" +
            "\"property\": \"birthday\",\n" +
            "\"name\": \"生日\",\n" +
            "\"alias\": \"生日\",\n" +
            "\"visible\": true,\n" +
            "\"modifiable\": true,\n" +
            "\"sort_order\": 5\n" +
            "}\n" +
            "]";

    /**
     * Returns the shared static string unchanged, so every caller parses the same defaults.
     */
    public static final String getFieldsJson() {
        return fieldsJson;
    }
}
