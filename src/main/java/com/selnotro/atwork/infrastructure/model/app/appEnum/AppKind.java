package com.selnotro.atwork.infrastructure.model.app.appEnum;

/**
 * What kind of app a record is; the server and the database name it by stringValue.
 */
public enum AppKind {

    LightApp("LIGHT_APP"),

    ServeNo("SERVE_NO"),

    NativeApp("NATIVE_APP"),

    NativeEmail("NATIVE_EMAIL"),

    Unknown("UNKNOWN");

    private final String value;

    AppKind(String value) {
        this.value = value;
    }

    public String stringValue() {
        return value;
    }

    /** The kind with this value, ignoring case; null for an unknown value. */
    public static AppKind fromStringValue(String value) {
        for (AppKind kind : values()) {
            if (kind.value.equalsIgnoreCase(value)) {
                return kind;
            }
        }
        return null;
    }
}
