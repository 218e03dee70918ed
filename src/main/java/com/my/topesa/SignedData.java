/*
 * Wraps a native signed-data object. initInstance creates the handle on first use and loads
 * encoded bytes, optionally with an int. After that the object reports whether its content is
 * encapsulated, returns signer certificates, content and encoding, and verifies data.
 * SignedDataGenerator.generate builds instances through the constructor that takes an existing
 * handle, passing false for _autoDestroy. Every accessor checks the handle first and, while it is
 * 0, returns null, or setError's value for int results.
 */
package com.my.topesa;

public class SignedData extends NativeHandle {
    /**
     * Meant to be followed by initInstance, which creates the native object while handle is 0.
     */
    public SignedData() {}

    /**
     * The native int is returned unchanged; checkError records errors, but its boolean is ignored.
     */
    public int isEncapsulated() {
        if (handle == 0) {
            return setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int result = CmsEnvelopedData.CMSSIGN_encapsulated(handle);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * A successful call wraps the native pointer as a Certificate2 with _autoDestroy true. If
     * checkError fails, null is returned instead.
     */
    public Certificate2 getSignerCertificates() {
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        long ret = CmsEnvelopedData.CMSSIGN_getSignerCerts(handle);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return new Certificate2(ret, true);
    }

    /**
     * Null covers both a missing handle and a checkError failure.
     */
    public byte[] getContent() {
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        byte[] result = CmsEnvelopedData.CMSSIGN_getContent(handle);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return result;
    }

    public byte[] getEncoded() {
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        byte[] result = CmsEnvelopedData.CMSSIGN_getEncoded(handle);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return result;
    }

    /**
     * Unlike the single-argument initInstance of CmsEnvelopedData, empty input here returns
     * setError's value.
     */
    public int initInstance(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        if (handle == 0) {
            handle = CmsEnvelopedData.CMSSIGN_create();
            if (handle == 0) {
                return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            }
        }
        int result = CmsEnvelopedData.CMSSIGN_initInstance(handle, bytes, bytes.length);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * The whole array goes to CMSSIGN_verify, which needs an existing handle. The native result is
     * returned without consulting checkError's boolean, so callers must read the code.
     */
    public int verify(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        if (handle == 0) {
            return setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int result = CmsEnvelopedData.CMSSIGN_verify(handle, bytes, bytes.length);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * 由已有的本地句柄构造
     */
    public SignedData(long _native, Boolean _autoDestroy){
        // _autoDestroy is a boxed Boolean here, unlike the primitive boolean in the matching
        // CmsEnvelopedData constructor.
        super(_native, _autoDestroy);
    }

    /**
     * flag becomes 1 for true and 0 for false before it reaches CMSSIGN_getEncoded1.
     */
    public byte[] getEncoded(boolean flag) {
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        byte[] result = CmsEnvelopedData.CMSSIGN_getEncoded1(handle, flag?1:0);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return result;
    }

    /**
     * as is forwarded unchanged to CMSSIGN_initInstance1. Validation and lazy creation match the
     * single-argument initInstance.
     */
    public int initInstance(byte[] bytes, int as) {
        if (bytes == null || bytes.length == 0) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        if (handle == 0) {
            handle = CmsEnvelopedData.CMSSIGN_create();
            if (handle == 0) {
                return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            }
        }
        int result = CmsEnvelopedData.CMSSIGN_initInstance1(handle, bytes, bytes.length, as);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }
}
