package com.selnotro.atwork.infrastructure.model;

/**
 * What a chat session is with: a user, a group (discussion), a notice source or an app.
 */
public enum SessionType {
    User,
    Discussion,
    Notice,
    Local,
    Service,
    LightApp,
    SystemApp,
    NativeApp,
    /** An office-automation app's session. */
    OA,
    APP,
    WEB,
    /** A session the app makes for itself, with its own avatar. */
    Custom;

    /** The type with this name, case ignored; null when none has it. */
    public static SessionType toType(String name) {
        for (SessionType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }

    /** A session with an app (a service, light, system, native or office app). */
    public boolean isApp() {
        return Service == this || LightApp == this || SystemApp == this || NativeApp == this || OA == this || APP == this;
    }
}
