/*
 * Reads a file through MD5 in 8 KB chunks, so memory use stays the same for any file size. The
 * 16-byte digest comes back as 32 lower-case hex characters.
 */
package com.selnotro.atwork.infrastructure.utils.file;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests of files. */
public final class MD5Utils {

    private MD5Utils() {
    }

    /** The MD5 of the file at path, as lower-case hex; "" when it can't be read. */
    public static String getDigest(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                md5.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                // Each byte is padded to two digits, and a negative byte is shown unsigned, so
                // 0x0a gives "0a" and -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            // A missing or unreadable file gives "" instead of throwing.
            return "";
        }
    }
}
