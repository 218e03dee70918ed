package com.selnotro.atwork.infrastructure.utils.crypto;

import android.util.Base64;

/**
 * Base64 without line breaks.
 */
public final class Base64Util {

    private Base64Util() {
    }

    public static String encode(byte[] data) {
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** The file's content in Base64; "" for a file that isn't there. */
    public static String encode(java.io.File file) {
        return null == file ? "" : encode(com.selnotro.atwork.infrastructure.utils.FileUtil.readFile(file.getPath()));
    }

    public static String encodeToString(byte[] data) {
        return encode(data);
    }

    public static byte[] decode(String text) {
        return text == null ? new byte[0] : Base64.decode(text, Base64.DEFAULT);
    }
}
