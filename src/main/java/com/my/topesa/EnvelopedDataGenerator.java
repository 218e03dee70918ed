/*
 * Produces enveloped data. initInstance sets up the native generator; generate then passes a
 * Certificate2 pointer, an algorithm name and the data to native code and wraps the returned
 * pointer in a CmsEnvelopedData.
 */
package com.my.topesa;

public class EnvelopedDataGenerator extends NativeHandle {
    /**
     * Parameters are checked before the handle, so null data on an uninitialised generator reports
     * INVALID_PARAM, the reverse of SignedDataGenerator.generate. The result is built with
     * _autoDestroy false.
     */
    public CmsEnvelopedData generate(Certificate2 certifice, String alogrithm, byte[] data) {
        if (alogrithm == null || alogrithm.isEmpty() || certifice == null || data == null || data.length ==0) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        long ptr = CmsEnvelopedData.CMSENVELOPEDGEN_generate(handle, certifice.getNativePointer(), alogrithm, data, data.length);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return new CmsEnvelopedData(ptr, false);
    }

    public int initInstance() {
        if (handle == 0) {
            handle = CmsEnvelopedData.CMSENVELOPEDGEN_create();
            if (handle == 0) {
                return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            }
        }
        int result = CmsEnvelopedData.CMSENVELOPEDGEN_initInstance(handle);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }
}
