package com.my.topesa;

/**
 * Wraps a native enveloped-data object. The other wrappers in this package also call their native
 * entry points through this class name.
 */
public class CmsEnvelopedData extends NativeHandle{
    public CmsEnvelopedData() {}

    /**
     * Creates the native object on first use and reuses it on later calls. Empty bytes or a null
     * certStore fail with INVALID_PARAM before any native call.
     */
    public int initInstanceWithCertStore(byte[] bytes, CertStore certStore) {
        if (bytes == null || bytes.length == 0 || certStore == null) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        if (handle == 0) {
            handle = CMSENVELOPED_create();
            // A failed native create is also reported as INVALID_PARAM.
            if (handle == 0) {
                return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            }
        }
        int result = CMSENVELOPED_initInstance(handle, bytes, bytes.length, certStore.getNativeHandle());
        // The native result is returned even when checkError records a failure, so callers must
        // check the returned code.
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * Returns null when there is no handle or when checkError reports a native failure.
     */
    public byte[] getContent() {
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        byte[] result = CMSENVELOPED_getContent(handle);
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
        byte[] result = CMSENVELOPED_getEncoded(handle);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return result;
    }

    /**
     * Unlike initInstanceWithCertStore, the empty-input path returns ErrorCode.INVALID_PARAM
     * directly instead of the result of setError.
     */
    public int initInstance(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return ErrorCode.INVALID_PARAM;
        }
        if (handle == 0) {
            handle = CMSENVELOPED_create();
            if (handle == 0) {
                return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            }
        }
        int result = CMSENVELOPED_initInstance1(handle, bytes, bytes.length);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * 由已有的本地句柄构造
     */
    public CmsEnvelopedData(long _native, boolean _autoDestroy){
        super(_native, _autoDestroy);
    }

    /**
     * The flag reaches native code as 1 for true and 0 for false.
     */
    public byte[] getEncoded(boolean flag) {
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        byte[] result = CMSENVELOPED_getEncoded1(handle, flag?1:0);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return result;
    }

    /**
     * The returned CertStore wraps the native pointer with _autoDestroy set to true.
     */
    public CertStore getRecipientCertStore() {
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        long ret = CMSENVELOPED_getRecipCertStore(handle);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return new CertStore(ret, true);
    }

    /**
     * Same as initInstance(byte[]), except that arithcode is forwarded unchanged to the native
     * init.
     */
    public int initInstance(byte[] bytes, int arithcode) {
        if (bytes == null || bytes.length == 0) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return ErrorCode.INVALID_PARAM;
        }
        if (handle == 0) {
            handle = CMSENVELOPED_create();
            if (handle == 0) {
                return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            }
        }
        int result = CMSENVELOPED_initInstance2(handle, bytes, bytes.length, arithcode);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }
}
