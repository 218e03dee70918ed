package com.selnotro.atwork.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tells an image's type from the first bytes of its file, not from its name.
 */
public final class ImageTypeUtil {

    private ImageTypeUtil() {
    }

    /** True when the file starts with a GIF signature ("GIF87a" or "GIF89a"). */
    public static boolean isGif(String path) {
        if (null == path) {
            return false;
        }
        byte[] header = new byte[6];
        try (InputStream in = new FileInputStream(path)) {
            if (header.length != in.read(header)) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        String signature = new String(header, java.nio.charset.StandardCharsets.US_ASCII);
        return "GIF87a".equals(signature) || "GIF89a".equals(signature);
    }
}
