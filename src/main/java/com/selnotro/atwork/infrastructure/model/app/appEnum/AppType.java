package com.selnotro.atwork.infrastructure.model.app.appEnum;

/**
 * Who an app is for: everyone with access, or the organisation's admins.
 */
public enum AppType {

    Access(0),

    Admin(1);

    private final int value;

    AppType(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    public static AppType fromIntValue(int value) {
        for (AppType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return Access;
    }
}
