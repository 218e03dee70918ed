/*
 * Base for the wrappers around native objects, holding the bridge, the native handle and the
 * shared error state. Subclasses report argument problems through setError. After each native call
 * they pull the native error code, message and call chain through checkError. Both setError and
 * checkError append the caller's frame to the trace chain. finalize passes the handle to
 * GCK_releaseObject unless the two-argument constructor received true.
 */
package com.my.topesa;

public abstract class NativeHandle extends ESACodeObject {
    public BCNativeBridge bridge;
    protected long handle;
    // 0 and 1 release the native object when finalized, 2 leaves it to its owner
    private int ownership;
    private int okCode = 0;

    public NativeHandle() {
        bridge = BCNativeBridge.getInstance();
        handle = 0;
        ownership = 0;
    }

    public NativeHandle(long handle, Boolean ownership) {
        assert (handle != 0);
        this.bridge = BCNativeBridge.getInstance();
        this.handle = handle;
        this.ownership = ownership ? 2 : 1;
    }

    /**
     * A non-zero native code replaces this object's error fields and returns false. A zero code
     * clears them and returns true, so an earlier error does not linger after a successful call.
     */
    public Boolean checkError(long handle, String funcName) {
        long code;
        if ((code = bridge.CO_getErrorCode(handle)) != okCode) {
            this.m_errCode = code;
            this.m_errMessage = bridge.CO_getErrorMessage(handle);
            this.m_errTraceCallStackChain = bridge.CO_getErrorTraceCallChain(handle);
            this.pushErrorPoint(funcName);
            return false;
        }
        this.resetError();
        return true;
    }

    @Override
    protected void finalize() throws Throwable {

        switch (this.ownership) {
            case 0:
            case 1:
                bridge.GCK_releaseObject(this.handle);
                break;
            default:
                break;
        }
    }

    public void pushErrorPoint(String funcName) {
        String temp = funcName + "\n";
        m_errTraceCallStackChain += temp;
    }

    public long resetError() {
        this.m_errCode = 0;
        this.m_errMessage = "";
        this.m_errTraceCallStackChain = "";
        return okCode;
    }

    public int setError(long code, String errMsg, String funcName) {
        m_errCode = code;
        this.m_errMessage = errMsg;
        this.pushErrorPoint(funcName);

        return (int) m_errCode;
    }
};
