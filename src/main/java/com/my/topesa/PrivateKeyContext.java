/*
 * Wraps an existing native private key for signing and decryption. Both methods reject empty input
 * and a zero handle, then call the bridge with the array and its length. They return null whenever
 * an error is recorded and leave the details in the error state.
 */
package com.my.topesa;

public class PrivateKeyContext extends NativeHandle {
    public PrivateKeyContext(long ptr, boolean ownership) {
        super(ptr, ownership);
    }

    /**
     * algoName is checked only for emptiness; its meaning is left to the native side.
     */
    public byte[] sign( String algoName, byte[] digest) {
        if (algoName == null || algoName.isEmpty() || digest == null || digest.length == 0) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (this.handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        byte[] res = bridge.PRIK_sign(handle, algoName, digest, digest.length);
        // Unlike the int-returning wrappers, a native error discards the result and returns null.
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return res;
    }

    public byte[] decrypt(byte[] encryptedText) {
        if (encryptedText == null || encryptedText.length == 0) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (this.handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        byte[] res = bridge.PRIK_decrypt(handle, encryptedText, encryptedText.length);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return res;
    }
};
