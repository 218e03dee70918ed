/*
 * Keeps each value as a string entry holding Base64 of a fresh random 16-byte IV followed by the
 * AES-CBC ciphertext, under a key taken from the first 16 bytes of the password's SHA-256. The
 * getters decrypt through read, which gives null for an absent entry or one that fails to decode
 * or decrypt, so the getter returns its default.
 */
package com.pddstudio.preferences.encrypted;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * EncryptedPreferences under the shortened names of the app's build of the library (not served):
 * shared preferences whose values are kept AES-encrypted under a key made from a password.
 * o, p and q read a boolean, an int and a string; l opens an editor.
 */
public class a {
    private final SharedPreferences preferences;
    private final SecretKeySpec key;

    public a(Context context, String fileName, String password) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            key = new SecretKeySpec(digest, 0, 16, "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean o(String name, boolean defaultValue) {
        String value = read(name);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public int p(String name, int defaultValue) {
        String value = read(name);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public String q(String name, String defaultValue) {
        String value = read(name);
        return value == null ? defaultValue : value;
    }

    public c l() {
        return new c(preferences.edit());
    }

    private String read(String name) {
        String stored = preferences.getString(name, null);
        if (stored == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, 16));
            return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private String encrypt(String value) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] data = new byte[16 + sealed.length];
            System.arraycopy(iv, 0, data, 0, 16);
            System.arraycopy(sealed, 0, data, 16, sealed.length);
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The editor: e, f and g put a boolean, an int and a string, i removes, a applies. */
    public class c {
        private final SharedPreferences.Editor editor;

        c(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public c e(String name, boolean value) {
            editor.putString(name, encrypt(String.valueOf(value)));
            return this;
        }

        public c f(String name, int value) {
            editor.putString(name, encrypt(String.valueOf(value)));
            return this;
        }

        public c g(String name, String value) {
            editor.putString(name, encrypt(value == null ? "" : value));
            return this;
        }

        public c i(String name) {
            editor.remove(name);
            return this;
        }

        public void a() {
            editor.apply();
        }
    }
}
