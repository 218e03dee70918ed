/*
 * Holds one process-wide instance that binds to the native global handle in initialize and manages
 * the default provider type and the license. setLicense reads the license from JSON, checks it
 * with LicenseChecker and stores the outcome in the static licenseResult before handing the
 * license to native code. checkLicense later reports from that stored outcome. initialize must run
 * before the provider-type methods, which report NO_HANDLE while handle is 0.
 */
package com.my.topesa;

import android.content.Context;

import org.json.JSONObject;

public class GlobalCryptoSystem extends NativeHandle {
    private GlobalCryptoSystem() {}
    public static synchronized GlobalCryptoSystem getInstance() {
        return instance;
    }
    /**
     * Created when the class is initialised, before any static method can run, so getInstance
     * never returns null.
     */
    private static GlobalCryptoSystem instance = new GlobalCryptoSystem();;
    /**
     * Because licenseResult starts at -1, this reports LICENSE_ERROR until a setLicense call has
     * stored 0. From then on it returns 0.
     */
    public int checkLicense() {
        if (licenseResult != 0) {
            return setError(ErrorCode.LICENSE_ERROR, "err liense", Thread.currentThread().getStackTrace()[2].toString());
        } else {
            return licenseResult;
        }
    }

    public int initialize() {
        if (handle == 0) {
            handle = CmsEnvelopedData.GCS_getGlobalHandle();
            if (handle == 0) {
                return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            }
        }
        int result = CmsEnvelopedData.GCS_initialize(handle);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    public int getDefaultProviderType() {
        if (handle == 0) {
            return setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int type = CmsEnvelopedData.GCS_getDefaultProviderType(handle);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return type;
    }

    public int setDefaultProviderType(int type) {
        if (handle == 0) {
            return setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int ret = CmsEnvelopedData.GCS_setDefaultProviderType(handle, type);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return ret;
    }

    /**
     * Static, so it is shared by every caller and kept across calls. It starts at -1, a nonzero
     * value, so the license counts as failed until a check returns 0.
     */
    public static int licenseResult = -1;
    public int setLicense(String jsondata, Context context) {
        String license = "";
        try {
            // Any exception from parsing the JSON or from a missing "license" key ends in
            // LICENSE_ERROR, and licenseResult keeps its previous value.
            JSONObject jsonObj = new JSONObject(jsondata);
            license = jsonObj.getString("license");
        } catch (Exception e) {
            return setError(ErrorCode.LICENSE_ERROR, "err liense", Thread.currentThread().getStackTrace()[2].toString());
        }
        // The check result is stored before it is tested, so a failed check also changes what
        // checkLicense reports afterwards.
        licenseResult = LicenseChecker.getInstance().check(license, context);
        if (licenseResult != 0) {
            return setError(ErrorCode.LICENSE_ERROR, "err liense", Thread.currentThread().getStackTrace()[2].toString());
        }
        // Worked path: if check returns 0 and checkError passes, the method returns licenseResult,
        // which is 0. If checkError fails, it returns the native ret instead.
        int ret = CmsEnvelopedData.GCS_setLicense(handle, license);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return ret;
        }
        return licenseResult;
    }
}
