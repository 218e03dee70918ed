/*
 * Produces SymmetricKey objects from a native key generator. initInstance creates the generator
 * handle on the first call and initialises it. Each build call then asks it for a key, either
 * fresh for an algorithm name or from caller key bytes and an IV. Both builds refuse to run before
 * initInstance and return null on any error recorded here.
 */
package com.my.topesa;

/**
 * The key generator: initInstance creates the native handle, build makes a symmetric key of an
 * algorithm, new or from given key bytes and IV.
 */
public class SecretKeyBuilder extends NativeHandle {
    public int initInstance() {
        if (handle == 0 && (handle = bridge.KG_create()) == 0) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        int result = bridge.KG_initInstance(handle);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    public SymmetricKey build(String alg) {
        if (alg == null || alg.isEmpty()) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        long key = bridge.KG_generateSecretKey(handle, alg);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        // Wrapped with _autoDestroy false, the opposite of the store- and certificate-owned
        // wrappers.
        return new SymmetricKey(key, false);
    }

    /**
     * A null IV is passed on as an empty one (ECB modes take none).
     */
    public SymmetricKey build(String alg, byte[] key, byte[] iv) {
        if (alg == null || alg.isEmpty() || key == null || key.length == 0) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        // For example, a null iv becomes a zero-length array and is passed with length 0, while an
        // empty key was already refused above.
        byte[] ivBytes = iv == null ? new byte[0] : iv;
        long ptr = bridge.KG_generateSecretKey1(handle, alg, key, key.length, ivBytes, ivBytes.length);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return new SymmetricKey(ptr, false);
    }
}
