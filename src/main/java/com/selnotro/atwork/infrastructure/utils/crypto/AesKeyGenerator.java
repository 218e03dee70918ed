package com.selnotro.atwork.infrastructure.utils.crypto;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keys and digests as lower-case hex MD5.
 */
public final class AesKeyGenerator {

    private AesKeyGenerator() {
    }

    /** The MD5 of source as 32 hex characters; callers cut it to the key length they need. */
    public static String generate(String source) {
        return md5Hex(source);
    }

    public static String md5Hex(String source) {
        MessageDigest md5 = md5();
        return hex(md5.digest(source.getBytes(StandardCharsets.UTF_8)));
    }

    /** The MD5 of a file's content, or "" when it can't be read. */
    public static String fileDigest(String path) {
        MessageDigest md5 = md5();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                md5.update(buffer, 0, read);
            }
            return hex(md5.digest());
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
