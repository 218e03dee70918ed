/*
 * Produces signed data. initInstance creates and initialises the native generator; generate then
 * passes a Certificate2 pointer, a hash algorithm name and the data to native code and wraps the
 * result as SignedData.
 */
package com.my.topesa;

public class SignedDataGenerator extends NativeHandle {
    /**
     * The handle is checked before the parameters, so a null certificate on an uninitialised
     * generator reports NO_HANDLE. plaintext is sent as 1 or 0, and the result is wrapped with
     * _autoDestroy false.
     */
    public SignedData generate(Certificate2 certifice, String hashAlg, byte[] data, boolean plaintext) {
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (hashAlg == null || hashAlg.isEmpty() || certifice == null || data == null || data.length == 0) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        long nativePtr = CmsEnvelopedData.CMSSIGNGEN_generate(handle, certifice.getNativePointer(), hashAlg, data, data.length, plaintext ? 1 : 0);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return new SignedData(nativePtr, false);
    }

    public int initInstance() {
        if (handle == 0) {
            handle = CmsEnvelopedData.CMSSIGNGEN_create();
            if (handle == 0) {
                return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            }
        }
        int result = CmsEnvelopedData.CMSSIGNGEN_initInstance(handle);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }
}
