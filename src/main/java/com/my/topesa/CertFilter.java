/*
 * Sets the criteria on a store's native filter. Each setter rejects a null or empty value with
 * INVALID_PARAM and a zero handle with NO_HANDLE, then calls the bridge, records any native error
 * through checkError and returns the bridge's own result.
 */
package com.my.topesa;

/**
 * The filter a certificate store applies when it lists its certificates. It belongs to its store,
 * so it is wrapped with _autoDestroy true.
 */
public class CertFilter extends NativeHandle {
    /**
     * The only constructor wraps an existing handle, so instances come from
     * CertStore.getCertFilter rather than being created here.
     */
    public CertFilter(long _native, boolean _autoDestroy) {
        super(_native, _autoDestroy);
    }

    public int setSubject(String subject) {
        if (subject == null || subject.isEmpty()) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        if (handle == 0) {
            return setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        // The bridge result is returned even when checkError records a failure.
        int result = bridge.CF_setSubject(handle, subject);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    public int setSerialNumber(String serialNumber) {
        if (serialNumber == null || serialNumber.isEmpty()) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        if (handle == 0) {
            return setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int result = bridge.CF_setSerialNumber(handle, serialNumber);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }
}
