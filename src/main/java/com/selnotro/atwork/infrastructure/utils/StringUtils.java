package com.selnotro.atwork.infrastructure.utils;

import android.text.TextUtils;

import java.security.SecureRandom;

/** Plain string helpers. */
public class StringUtils {

    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String NUMBERS = "0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static boolean isEmpty(CharSequence s) {
        return null == s || 0 == s.length();
    }

    /** A random string of the given length, of letters and/or digits. */
    public static String random(int count, boolean letters, boolean numbers) {
        String pool = (letters ? LETTERS : "") + (numbers ? NUMBERS : "");
        if (pool.isEmpty()) {
            throw new IllegalArgumentException("random string needs letters or numbers");
        }
        StringBuilder out = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            out.append(pool.charAt(RANDOM.nextInt(pool.length())));
        }
        return out.toString();
    }

    public static boolean isNullOrEmpty(CharSequence s) {
        return isEmpty(s) || "null".contentEquals(s);
    }

    public static boolean isBlank(CharSequence s) {
        return null == s || 0 == s.toString().trim().length();
    }

    /** The display length: ASCII counts one, any other character two. */
    public static int getLength(String s) {
        if (null == s) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            length += s.charAt(i) < 128 ? 1 : 2;
        }
        return length;
    }

    public static int getTextLength(String s) {
        return getLength(s);
    }

    public static int getCharLength(String s) {
        return getLength(s);
    }

    /** The text cut to maxLength display units, with the suffix added when it was cut. */
    public static String truncate(String s, int maxLength, String suffix) {
        if (getLength(s) <= maxLength) {
            return s;
        }
        StringBuilder out = new StringBuilder();
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            int charLength = s.charAt(i) < 128 ? 1 : 2;
            if (length + charLength > maxLength) {
                break;
            }
            out.append(s.charAt(i));
            length += charLength;
        }
        return out.append(suffix).toString();
    }

    public static String join(Iterable<?> items, String separator) {
        return null == items ? "" : TextUtils.join(separator, items);
    }

    /**
     * A file name longer than maxLength characters as its first head characters, "...", its
     * last tail characters and its extension (when the extension is at most extLength long).
     */
    public static String ellipsizeMiddle(String name, int maxLength, int head, int tail, int extLength) {
        if (null == name || name.length() <= maxLength) {
            return name;
        }
        String base = name;
        String ext = "";
        int dot = name.lastIndexOf('.');
        if (0 < dot && name.length() - dot <= extLength + 1) {
            base = name.substring(0, dot);
            ext = name.substring(dot);
        }
        if (base.length() <= head + tail) {
            return name;
        }
        return base.substring(0, head) + "..." + base.substring(base.length() - tail) + ext;
    }

    public static String abbreviateName(String name, int maxLength, int head, int tail, int extLength) {
        return ellipsizeMiddle(name, maxLength, head, tail, extLength);
    }
}
