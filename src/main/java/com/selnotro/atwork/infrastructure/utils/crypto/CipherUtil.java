package com.selnotro.atwork.infrastructure.utils.crypto;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

/** Keeps a secret encrypted on the device: AES-128 with the given 16-character key, as Base64. */
public class CipherUtil {

    public static String encrypt(String plain, String key) {
        if (TextUtils.isEmpty(plain)) {
            return "";
        }
        return Base64Util.encode(AES128Util.encrypt(key, plain));
    }

    /** The plain text, or "" when the text isn't one of {@link #encrypt}'s. */
    public static String decrypt(String encrypted, String key) {
        if (TextUtils.isEmpty(encrypted)) {
            return "";
        }
        try {
            byte[] plain = AES128Util.decrypt(key.getBytes(StandardCharsets.UTF_8), Base64Util.decode(encrypted));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return "";
        }
    }
}
