/*
 * Wraps a native symmetric key that can encrypt and decrypt byte arrays and report its algorithm
 * name, encoded key and IV. Its only declared constructor takes a native handle, so Java supplies
 * no no-argument constructor and every instance starts from a handle given by its creator. Each
 * method refuses to call native code while that handle is 0, and returns null after a checkError
 * failure.
 */
package com.my.topesa;

public class SymmetricKey extends NativeHandle {
    /**
     * 由已有的本地句柄构造
     */
    public SymmetricKey(long _native, boolean _autoDestroy){
        // Both values are passed straight to NativeHandle. A handle of 0 leaves every method below
        // reporting NO_HANDLE.
        super(_native, _autoDestroy);
    }

    /**
     * Input is checked before the handle, so an empty array reports INVALID_PARAM even on a key
     * without a handle. The whole array is decrypted in one native call.
     */
    public byte[] decrypt(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        byte[] data = CmsEnvelopedData.SK_decrypt(handle, bytes, bytes.length);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return data;
    }

    /**
     * Mirror of decrypt through SK_encrypt, with the same checks in the same order.
     */
    public byte[] encrypt(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        byte[] data = CmsEnvelopedData.SK_encrypt(handle, bytes, bytes.length);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return data;
    }

    /**
     * Returns the native algorithm string, or null on a missing handle or a checkError failure.
     */
    public String getAlg() {
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        String data = CmsEnvelopedData.SK_getAlg(handle);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return data;
    }

    /**
     * getEncoded and the getIV method below follow the same null-on-error contract as getAlg.
     */
    public byte[] getEncoded() {
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        byte[] data = CmsEnvelopedData.SK_getEncoded(handle);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return data;
    }

    public byte[] getIV() {
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        byte[] data = CmsEnvelopedData.SK_getIV(handle);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return data;
    }
}
