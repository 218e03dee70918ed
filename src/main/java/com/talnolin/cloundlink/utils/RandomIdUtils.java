/*
 * Builds six-digit strings from a cryptographic random source; randomPassword returns the same as
 * generate.
 */
package com.talnolin.cloundlink.utils;

import java.security.SecureRandom;

/** Random meeting passwords: six digits. */
public class RandomIdUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String generate() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            // nextInt(10) gives 0 to 9, so leading zeros stay, e.g. "042917".
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    public static String randomPassword() {
        return generate();
    }
}
