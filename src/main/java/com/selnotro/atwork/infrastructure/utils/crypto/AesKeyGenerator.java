package com.selnotro.atwork.infrastructure.utils.crypto;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests as hex: keys derived from text, and file hashes. */
public class AesKeyGenerator {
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
        StringBuilder out = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            out.append(String.format("%02x", b & 0xff));
        }
        return out.toString();
    }

    /** The lower-case hex MD5 of the text. */
    public static String md5Hex(String text) {
        return hex(md5().digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** A key derived from the text: its upper-case hex MD5. */
    public static String generate(String text) {
        return md5Hex(text).toUpperCase();
    }

    /** The lower-case hex MD5 of the file, or "" when it can't be read. */
    public static String fileDigest(String path) {
        MessageDigest digest = md5();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } catch (IOException e) {
            return "";
        }
        return hex(digest.digest());
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b & 0xff));
        }
        return out.toString();
    }

    /** The lower-case hex MD5 of the text. */
    public static String md5Hex(String text) {
        return hex(md5().digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** A key derived from the text: its upper-case hex MD5. */
    public static String generate(String text) {
        return md5Hex(text).toUpperCase();
    }

    /** The lower-case hex MD5 of the file, or "" when it can't be read. */
    public static String fileDigest(String path) {
        MessageDigest digest = md5();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } catch (IOException e) {
            return "";
        }
        return hex(digest.digest());
    }
}
