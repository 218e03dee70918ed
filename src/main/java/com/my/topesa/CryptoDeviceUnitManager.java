/*
 * Wraps a native device-unit manager. It is initialised either by default or by int type, and can
 * then say whether a named unit exists, report its provider type and list the unit names it holds.
 * Both init methods create the handle through CDUM_create on first use. exist, getProviderType and
 * getDeviceUnitNames need that handle and report NO_HANDLE otherwise.
 */
package com.my.topesa;

public class CryptoDeviceUnitManager extends NativeHandle {
    public int initInstanceByType(int type) {
        if (handle == 0) {
            handle = CmsEnvelopedData.CDUM_create();
            if (handle == 0) {
                return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            }
        }
        int result = CmsEnvelopedData.CDUM_initInstance1(handle, type);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * The name is checked before the handle, so a null name on an uninitialised manager reports
     * INVALID_PARAM. The native int is returned unchanged.
     */
    public int exist(String name) {
        if (name == null || name.isEmpty()) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        if (handle == 0) {
            return setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int ret = CmsEnvelopedData.CDUM_exist(handle, name);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return ret;
    }

    public int getProviderType() {
        if (handle == 0) {
            return setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int type = CmsEnvelopedData.CDUM_getProviderType(handle);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return type;
    }

    public int initInstance() {
        if (handle == 0) {
            handle = CmsEnvelopedData.CDUM_create();
            if (handle == 0) {
                return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            }
        }
        int result = CmsEnvelopedData.CDUM_initInstance(handle);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * The native array is returned even if checkError fails; null comes back only when there is no
     * handle.
     */
    public String[] getDeviceUnitNames() {
        if (handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        String[] names = CmsEnvelopedData.CDUM_getDeviceUnitNameList(handle);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return names;
    }
}
