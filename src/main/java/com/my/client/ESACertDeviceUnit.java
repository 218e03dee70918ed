/*
 * Wrapper around a crypto device unit that reports errors through ErrorTrackingBase. initInstance
 * must succeed once before getCertStoreNames or createCertStore; it checks the licence, rejects a
 * second call and stores the handle only on success. Each step passes
 * Thread.currentThread().getStackTrace()[2], the calling frame, along with the error it reports.
 */
package com.my.client;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.my.topesa.CryptoDeviceUnit;
import com.my.topesa.ErrorCode;
import com.my.topesa.GlobalCryptoSystem;

/**
 * The crypto device unit: the names of its certificate stores, and new stores made on it.
 */
@Keep
public class ESACertDeviceUnit extends ErrorTrackingBase {

    /**
     * Null until initInstance succeeds.
     */
    CryptoDeviceUnit m_deviceUnit;

    /**
     * Opens the default device unit. Like the other wrappers, the licence is checked first.
     */
    public int initInstance() {
        // The licence check comes first; its outcome is read from the global crypto system just
        // below.
        GlobalCryptoSystem.getInstance().checkLicense();
        // Returns the stored error code as an int if the global crypto system reports a failure.
        if (!check_call_result(GlobalCryptoSystem.getInstance(), Thread.currentThread().getStackTrace()[2].toString())) {
            return (int) getErrorCode();
        }
        if (m_deviceUnit != null) {
            // A second call is refused with BAD_STATE and the existing handle is kept.
            return setError(ErrorCode.BAD_STATE, "instance has inited.", Thread.currentThread().getStackTrace()[2].toString());
        }
        CryptoDeviceUnit deviceUnit = new CryptoDeviceUnit();
        int ret = deviceUnit.initInstance();
        if (!check_call_result(deviceUnit, Thread.currentThread().getStackTrace()[2].toString())) {
            // On failure m_deviceUnit stays null, so initInstance can be called again.
            return ret;
        }
        m_deviceUnit = deviceUnit;
        return ret;
    }

    public String[] getCertStoreNames() {
        if (m_deviceUnit == null) {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ", Thread.currentThread().getStackTrace()[2].toString());
            // Null both when not initialised and when the device call fails.
            return null;
        }
        String[] names = m_deviceUnit.getCertStoreNames();
        if (!check_call_result(m_deviceUnit, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return names;
    }

    /**
     * Makes a store protected by an admin PIN and a user PIN.
     */
    public int createCertStore(String storeName, String adminPin, String userPin) {
        if (TextUtils.isEmpty(storeName) || TextUtils.isEmpty(adminPin) || TextUtils.isEmpty(userPin)) {
            // Null or empty arguments are rejected with INVALID_PARAM before the handle is even
            // checked.
            return setError(ErrorCode.INVALID_PARAM, "input param is empty.", Thread.currentThread().getStackTrace()[2].toString());
        }
        if (m_deviceUnit == null) {
            return setError(ErrorCode.NO_HANDLE, "instance has not init. ", Thread.currentThread().getStackTrace()[2].toString());
        }
        int ret = m_deviceUnit.createCertStore(storeName, adminPin, userPin);
        // ret is returned whether or not check_call_result passes.
        check_call_result(m_deviceUnit, Thread.currentThread().getStackTrace()[2].toString());
        return ret;
    }
}
