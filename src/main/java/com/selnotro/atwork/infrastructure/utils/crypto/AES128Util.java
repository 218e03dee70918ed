/*
 * Encrypts and decrypts with AES in ECB mode with PKCS5 padding. The string overload turns key and
 * text into UTF-8 bytes and passes them to the byte overload. Both directions go through run,
 * which makes a new Cipher on each call, so calls share no state.
 */
package com.selnotro.atwork.infrastructure.utils.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (ECB, PKCS5 padding). The key must be 16 bytes.
 */
public final class AES128Util {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private AES128Util() {
    }

    public static byte[] encrypt(String key, String plainText) {
        return encrypt(key.getBytes(StandardCharsets.UTF_8), plainText.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] encrypt(byte[] key, byte[] data) {
        return run(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] decrypt(byte[] key, byte[] data) {
        return run(Cipher.DECRYPT_MODE, key, data);
    }

    private static byte[] run(int mode, byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            // Padding always adds at least one byte, so a 5-byte input gives 16 bytes of output
            // and a 16-byte input gives 32.
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            // A bad key length or bad padding on decrypt comes out here unchecked;
            // CipherUtil.decrypt catches it and returns "".
            throw new IllegalArgumentException(e);
        }
    }
}
