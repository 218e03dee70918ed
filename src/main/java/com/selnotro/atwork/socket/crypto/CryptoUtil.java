/*
 * Encrypts and decrypts byte arrays with AES128Util. On every call it derives the key from the
 * encryptKey of the endpoint that EndPointManager currently reports for the application context.
 */
package com.selnotro.atwork.socket.crypto;

import android.content.Context;

import com.selnotro.atwork.infrastructure.shared.EndPointManager;
import com.selnotro.atwork.infrastructure.utils.crypto.AES128Util;
import com.w6s.AppContextHolder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 只使用了AES128的加密解密, 密钥为 key 的 MD5 摘要
 */
public class CryptoUtil {


    public static byte[] decrypt(byte[] src) {
        Context context = AppContextHolder.getContext();
        String key = EndPointManager.getInstance().getCurrentEndPoint(context).encryptKey;
        byte[] keyBytes = key.getBytes();
        // If MD5 is unavailable, the exception is only printed and this zero-length array is
        // passed on as the key.
        byte[] keyMD5 = new byte[0];
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(keyBytes);
            // MD5 always yields 16 bytes, the size of a 128-bit AES key.
            keyMD5 = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return AES128Util.decrypt(keyMD5, src);
    }

    /**
     * Uses the same key derivation as decrypt, so both sides use the same key only while the
     * current endpoint and its key stay the same.
     */
    public static byte[] encrypt(byte[] result) {
        Context context = AppContextHolder.getContext();
        String key = EndPointManager.getInstance().getCurrentEndPoint(context).encryptKey;
        byte[] keyBytes = key.getBytes();
        byte[] keyMD5 = new byte[0];
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(keyBytes);
            keyMD5 = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return AES128Util.encrypt(keyMD5, result);
    }
}
