/*
 * Wraps a native authentication session for PIN login, logout, PIN change and user PIN reset. Each
 * method first rejects null or empty strings with INVALID_PARAM, then a zero handle with
 * NO_HANDLE, recording the error through setError, and only then calls the bridge. After the
 * native call, checkError copies any native error into this object's error fields. The method
 * still returns the native result unchanged, so callers must read the error state to tell a
 * failure apart.
 */
package com.my.topesa;

public class AuthSession extends NativeHandle {
    public AuthSession(long ptr, boolean ownership) {
        super(ptr, ownership);
    }

    /**
     * userType is passed through to the native call without any check.
     */
    public int changePin(String oldPin, String newPin, int userType) {
        if (oldPin == null || oldPin.isEmpty() || newPin == null || newPin.isEmpty()) {
            // Element 2 of the current stack trace is the frame that called this method, so the
            // recorded error point names the caller rather than changePin itself.
            return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        if (this.handle == 0) {
            return setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int res = bridge.PAC_changePin(handle, oldPin, newPin, userType);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return res;
    }

    public int login(String pin) {
        if (pin == null || pin.isEmpty()) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        if (this.handle == 0) {
            return setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int res = bridge.PAC_login(handle, pin);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return res;
    }

    public int logout() {
        if (this.handle == 0) {

          // Unlike the other methods, the setError result is discarded and NO_HANDLE is returned
          // directly, which gives the same value.
          setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
          return ErrorCode.NO_HANDLE;
        }
        int res = bridge.PAC_logout(handle);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return res;
    }

    public int resetUserPin(String adminPin, String newPin) {
        if (adminPin == null || adminPin.isEmpty() || newPin == null || newPin.isEmpty()) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        if (this.handle == 0) {
            return setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int res = bridge.PAC_resetUserPin(handle, adminPin, newPin);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return res;
    }
};
