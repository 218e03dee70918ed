/*
 * Wraps a native device unit. One of four init methods obtains the handle and initialises it: by
 * default, by int type, by name, or by name plus type. After that the unit can report its name and
 * provider type, list its cert store names, look up a CertStore by name or create a new one.
 * initInstance gets its handle from CDU_create, while the other three init methods get it from
 * CS_create; all four reuse a handle that is already nonzero. Every lookup reports NO_HANDLE while
 * handle is 0, so an init method must run first.
 */
package com.my.topesa;

public class CryptoDeviceUnit extends NativeHandle {
    /**
     * type is forwarded unchanged to CDU_initInstance1, and no range check is made here.
     */
    public int initInstanceByType(int type) {
        if (handle == 0) {
            handle = CmsEnvelopedData.CS_create();
            if (handle == 0) {
                return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            }
        }
        int ret = CmsEnvelopedData.CDU_initInstance1(handle, type);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return ret;
    }

    /**
     * A null or empty name is rejected before any native handle is created.
     */
    public int initInstanceByName(String name) {
        if (name == null || name.isEmpty()) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        if (handle == 0) {
            handle = CmsEnvelopedData.CS_create();
            if (handle == 0) {
                return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            }
        }
        int result = CmsEnvelopedData.CDU_initInstance2(handle, name);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * All three strings must be non-null and non-empty, and the handle must already exist, since
     * this method never creates one. The native result code is returned.
     */
    public int createCertStore(String name, String key, String keyPwd) {
        if (name == null || name.isEmpty() || key == null || key.isEmpty() || keyPwd == null || keyPwd.isEmpty()) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        if (handle == 0) {
            return setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int result = CmsEnvelopedData.CDU_createCertStore(handle, name, key, keyPwd);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * The native string is returned even when checkError reports a failure, because its boolean is
     * not consulted. Only a missing handle gives null.
     */
    public String getName() {
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        String data = CmsEnvelopedData.CDU_getName(handle);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return data;
    }

    /**
     * On a missing handle the return value is whatever setError returns, not a provider type from
     * native code.
     */
    public int getProviderType() {
        if (handle == 0) {
            return setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int type = CmsEnvelopedData.CDU_getProviderType(handle);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return type;
    }

    public int initInstance() {
        if (handle == 0) {
            handle = CmsEnvelopedData.CDU_create();
            if (handle == 0) {
                return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            }
        }
        int ret = CmsEnvelopedData.CDU_initInstance(handle);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return ret;
    }

    public int initInstanceByNameAndType(String name, int type) {
        if (name == null || name.isEmpty()) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        if (handle == 0) {
            handle = CmsEnvelopedData.CS_create();
            if (handle == 0) {
                return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            }
        }
        int result = CmsEnvelopedData.CDU_initInstance3(handle, name, type);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * As with getName, the native list is returned without regard to checkError. Null comes back
     * only when there is no handle.
     */
    public String[] getCertStoreNames() {
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        String[] names = CmsEnvelopedData.CDU_getCertStoreNameList(handle);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return names;
    }

    /**
     * The name is checked first, so an empty name reports INVALID_PARAM even when no handle
     * exists. A successful lookup is wrapped as CertStore(nativePtr, true), and a checkError
     * failure returns null.
     */
    public CertStore getCertStore(String name) {
        if (name == null || name.isEmpty()) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        long nativePtr = CmsEnvelopedData.CDU_getCertStore(handle, name);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return new CertStore(nativePtr, true);
    }
}
