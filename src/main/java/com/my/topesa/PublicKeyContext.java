/*
 * Wraps an existing native public key for signature verification, encryption, and reading its
 * algorithm name and encoded form. Each method checks its input and the handle before calling the
 * bridge. The byte-array and string methods return null on any recorded error.
 */
package com.my.topesa;

public class PublicKeyContext extends NativeHandle {
    public PublicKeyContext(long ptr, boolean ownership) {
        super(ptr, ownership);
    }

    /**
     * verify returns the native result even when checkError records an error, so callers must read
     * the error state as well as the return value.
     */
    public int verify(String algoName, byte[] digest, byte[] signature) {
        if (algoName == null || algoName.isEmpty() || digest == null || digest.length == 0 || signature == null || signature.length == 0) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            // The setError result is discarded and the constant is returned directly, which gives
            // the same value.
            return ErrorCode.INVALID_PARAM;
        }
        if (this.handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return ErrorCode.NO_HANDLE;
        }
        int res = bridge.PUBK_verify(handle, algoName, digest, digest.length, signature, signature.length);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return res;
    }

    public byte[] encrypt(byte[] plainText) {
        if (plainText == null || plainText.length == 0) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (this.handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        byte[] res = bridge.PUBK_encrypt(handle, plainText, plainText.length);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return res;
    }

    /**
     * Returns null both when there is no handle and when the native call fails.
     */
    public String getAlg() {
        if (this.handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        String res = bridge.PUBK_getAlg(handle);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return res;
    }

    /**
     * The encoded bytes come straight from the native side, with no input to check.
     */
    public byte[] getEncoded() {
        if (this.handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        byte[] res = bridge.PUBK_getEncoded(handle);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return res;
    }
};
