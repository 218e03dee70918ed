package com.selnotro.atwork.infrastructure.utils;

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
}
