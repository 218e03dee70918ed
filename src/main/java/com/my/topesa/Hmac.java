/*
 * Computes an HMAC through a native object. The first initInstance creates the handle, and each
 * call sets the algorithm and key on it. A digest then comes either from init, one or more update
 * calls and doFinal, or from one hmac call over a single buffer. Without a handle, each later
 * method gives NO_HANDLE, or null where it returns bytes.
 */
package com.my.topesa;

/**
 * Only initInstance creates the native handle; init, update, doFinal and hmac need it.
 */
public class Hmac extends NativeHandle {
    public int initInstance(String algName, byte[] key) {
        if (algName == null || algName.isEmpty() || key == null || key.length == 0) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        // An existing handle is kept, so a second initInstance runs HMAC_initInstance again on the
        // same native object.
        if (handle == 0 && (handle = bridge.HMAC_create()) == 0) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        int result = bridge.HMAC_initInstance(handle, algName, key, key.length);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * Like initInstance(String, byte[]), with the key id forwarded unchanged.
     */
    public int initInstance(String algName, byte[] key, int keyId) {
        if (algName == null || algName.isEmpty() || key == null || key.length == 0) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        if (handle == 0 && (handle = bridge.HMAC_create()) == 0) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        // Goes to HMAC_initInstance1; keyId is not checked here.
        int result = bridge.HMAC_initInstance1(handle, algName, key, key.length, keyId);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    public int init() {
        if (handle == 0) {
            return setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int result = bridge.HMAC_init(handle);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * Empty data is refused, so each update must carry at least one byte; the whole array is
     * forwarded with its length.
     */
    public int update(byte[] data) {
        if (data == null || data.length == 0) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        if (handle == 0) {
            return setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int result = bridge.HMAC_update(handle, data, data.length);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    public byte[] doFinal() {
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        // Returns null on a native failure even if the bridge returned bytes.
        byte[] result = bridge.HMAC_final(handle);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return result;
    }

    /**
     * Handles the whole message in one call; an empty array gives INVALID_PARAM and null.
     */
    public byte[] hmac(byte[] data) {
        if (data == null || data.length == 0) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        byte[] result = bridge.HMAC_hmac(handle, data, data.length);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return result;
    }
}
