/*
 * Wraps a native digest object reached through the ZSM3MD_ forwarders. initWithData or
 * initWithDataAndFlag creates the handle on first use and initialises it from a byte array.
 * update, digest, doFinal and reset then work on that handle, and they report NO_HANDLE if neither
 * init method has run. reset reinitialises the same native object through ZSM3MD_init rather than
 * creating a new one.
 */
package com.my.topesa;

public class SM3Digest extends NativeHandle {
    /**
     * Empty input is rejected before any handle is created, and the method returns
     * ErrorCode.INVALID_PARAM itself rather than setError's value.
     */
    public int initWithData(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return ErrorCode.INVALID_PARAM;
        }
        if (handle == 0) {
            handle = CmsEnvelopedData.ZSM3MD_create();
            if (handle == 0) {
                return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            }
        }
        int ret = CmsEnvelopedData.ZSM3MD_initInstance(handle, bytes, bytes.length);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return ret;
    }

    /**
     * Adds more bytes to the native state. An empty array is refused with INVALID_PARAM rather
     * than treated as a no-op.
     */
    public int update(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        if (handle == 0) {
            return setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int result = CmsEnvelopedData.ZSM3MD_update(handle, bytes, bytes.length);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * One call that hands the whole array to ZSM3MD_digest and returns its output. It returns null
     * on empty input, on a missing handle, or when checkError fails.
     */
    public byte[] digest(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        byte[] result = CmsEnvelopedData.ZSM3MD_digest(handle, bytes, bytes.length);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return result;
    }

    /**
     * Returns the native final output, or null when there is no handle or checkError fails.
     */
    public byte[] doFinal() {
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        byte[] result = CmsEnvelopedData.ZSM3MD_final(handle);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return result;
    }

    /**
     * Same steps as initWithData, but flag is forwarded unchanged as the extra argument of
     * ZSM3MD_initInstance1.
     */
    public int initWithDataAndFlag(byte[] bytes, int flag) {
        if (bytes == null || bytes.length == 0) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return ErrorCode.INVALID_PARAM;
        }
        if (handle == 0) {
            handle = CmsEnvelopedData.ZSM3MD_create();
            if (handle == 0) {
                return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            }
        }
        int ret = CmsEnvelopedData.ZSM3MD_initInstance1(handle, bytes, bytes.length, flag);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return ret;
    }

    /**
     * Needs an existing handle and never creates one, so calling reset before either init method
     * reports NO_HANDLE.
     */
    public int reset() {
        if (handle == 0) {
            return setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int result = CmsEnvelopedData.ZSM3MD_init(handle);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }
}
