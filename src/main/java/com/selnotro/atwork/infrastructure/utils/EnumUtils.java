package com.selnotro.atwork.infrastructure.utils;

/** Reads an enum constant from its name without throwing. */
public class EnumUtils {

    /** The constant with the given name, or null when there is none. */
    public static <E extends Enum<E>> E parseEnum(Class<E> type, String name) {
        if (null == name) {
            return null;
        }
        try {
            return Enum.valueOf(type, name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static <E extends Enum<E>> E toEnumOrNull(Class<E> type, String name) {
        return parseEnum(type, name);
    }
}
