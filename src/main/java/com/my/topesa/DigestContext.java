/*
 * Wraps a native message-digest object that starts without a native handle. initInstance must run
 * first: it creates the native object through MD_create when the handle is zero and selects the
 * algorithm by name. Until then, init, update, digest, doFinal and getResultSize fail with
 * NO_HANDLE. Byte-array methods return null on any recorded error. Int methods return the native
 * result and leave failures in the error state set by checkError.
 */
package com.my.topesa;

public class DigestContext extends NativeHandle {
    public DigestContext() {
        super();
    }

    public int init() {
        if (this.handle == 0) {
            return setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int res = bridge.MD_init(handle);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return res;
    }

    public byte[] digest(byte[] data) {
        if (data == null || data.length == 0) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        if (this.handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        byte[] res = bridge.MD_digest(handle, data, data.length);

        // A native error turns the result into null, so a null return means bad input, no handle
        // or a native failure.
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return res;
    }

    public byte[] doFinal() {
        if (this.handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        byte[] res = bridge.MD_final(handle);

        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return res;
    }

    public int getResultSize() {
        if (this.handle == 0) {
            return setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int res = bridge.MD_getResultSize(handle);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return res;
    }

    public int initInstance(String algoName) {
        if (algoName == null || algoName.isEmpty()) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());

        }
        // The native result is held as a long and narrowed to int on return.
        long res = 0;
        // The assignment inside the condition creates the native object only when none exists yet,
        // so a second call reuses the same handle. A zero from MD_create is reported as
        // INVALID_PARAM.
        if ((handle == 0) && ((handle = bridge.MD_create()) == 0)) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }

        res = bridge.MD_initInstance(handle, algoName);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return (int) res;
    }

    public int update(byte[] data) {
        // Here the handle is checked before the data, the reverse of digest, so with both problems
        // present update reports NO_HANDLE.
        if (this.handle == 0) {
           return setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        if (data == null || data.length == 0) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        int res = bridge.MD_update(handle, data, data.length);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return res;
    }

      /**
       * Same flow as the one-argument overload, but errCode is forwarded to MD_initInstance1, and
       * an empty name returns INVALID_PARAM directly.
       */
      public int initInstance(String algoName, int errCode) {
        if (algoName == null || algoName.isEmpty()) {
           setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
           return ErrorCode.INVALID_PARAM;
        }
        int res = 0;
        if ((handle == 0) && ((handle = bridge.MD_create()) == 0)) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }

        res = bridge.MD_initInstance1(handle, algoName, errCode);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return res;
    }
};
