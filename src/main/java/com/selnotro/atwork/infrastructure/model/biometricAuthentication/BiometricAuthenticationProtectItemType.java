package com.selnotro.atwork.infrastructure.model.biometricAuthentication;

/**
 * The parts of the app the lock can protect, each one bit of the stored protect flags. FORCE has
 * no bit, so it is always protected. A screen carries its type as an activity tag.
 */
public enum BiometricAuthenticationProtectItemType {
    FORCE(0),
    IM(1),
    CONTACT(1 << 1),
    WORKBENCH(1 << 2),
    APP(1 << 3),
    ME(1 << 4),
    WALLET(1 << 5),
    CIRCLE(1 << 6),
    EMAIL(1 << 7),
    FAVORITE(1 << 8),
    DROPBOX(1 << 9);

    private static final String TAG_PREFIX = "BIOMETRIC_PROTECT_";

    private final int value;

    BiometricAuthenticationProtectItemType(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    public String transferToActivityTag() {
        return TAG_PREFIX + name();
    }

    /** The type an activity tag names, or null for a tag of another kind. */
    public static BiometricAuthenticationProtectItemType parse(String tag) {
        if (tag == null || !tag.startsWith(TAG_PREFIX)) {
            return null;
        }
        try {
            return valueOf(tag.substring(TAG_PREFIX.length()));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The type the protect flags are stored under. */
    public static BiometricAuthenticationProtectItemType getDefault() {
        return FORCE;
    }
}
