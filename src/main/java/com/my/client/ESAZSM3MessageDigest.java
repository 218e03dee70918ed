/*
 * Wraps one SM3Digest that is set up from the public key of a certificate loaded from a string.
 * initInstance loads a Certificate2, passes the encoded bytes of its public key to the digest, and
 * keeps the digest only if that succeeds. After that, digest hashes a whole array in one call,
 * while doInit, doUpdate and doFinal drive the same object step by step. Every call copies the
 * error state of the digest or the certificate into this object through check_call_result, and
 * returns null or an error code on failure.
 */
package com.my.client;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.my.topesa.Certificate2;
import com.my.topesa.ErrorCode;
import com.my.topesa.GlobalCryptoSystem;
import com.my.topesa.SM3Digest;

@Keep
public class ESAZSM3MessageDigest extends ErrorTrackingBase {


    /**
     * Null until an initInstance overload succeeds. Both overloads refuse with BAD_STATE once it
     * is set, so it is never replaced.
     */
    SM3Digest m_zsm3MessageDigest = null;

    public byte[] digest(byte[] data) {
        byte[] result = null;
        if (null == data) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty.", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        if (null == m_zsm3MessageDigest) {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        result = m_zsm3MessageDigest.digest(data);

        if (!check_call_result(m_zsm3MessageDigest, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        } else {
            return result;
        }
    }

    public byte[] doFinal() {
        byte[] result = null;

        if (null == m_zsm3MessageDigest) {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        result = m_zsm3MessageDigest.doFinal();


        if (!check_call_result(m_zsm3MessageDigest, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        } else {
            return result;
        }
    }


    /**
     * Restarts the held digest through reset. On failure it returns the code from setError or
     * getErrorCode; on success it returns whatever reset returned.
     */
    public int doInit() {
        int result = 0;
        if (null == m_zsm3MessageDigest) {
            return setError(ErrorCode.NO_HANDLE, "instance has not init. ", Thread.currentThread().getStackTrace()[2].toString());
        }
        result = m_zsm3MessageDigest.reset();

        if (!check_call_result(m_zsm3MessageDigest, Thread.currentThread().getStackTrace()[2].toString())) {
            return (int) getErrorCode();
        } else {
            return result;
        }
    }

    /**
     * Adds data to the running digest that doFinal finishes. A null array is rejected before the
     * handle check, so it reports INVALID_PARAM even before initialization.
     */
    public int doUpdate(byte[] data) {
        int result = 0;
        if (null == data) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty.", Thread.currentThread().getStackTrace()[2].toString());
        }

        if (null == m_zsm3MessageDigest) {
            return setError(ErrorCode.NO_HANDLE, "instance has not init. ", Thread.currentThread().getStackTrace()[2].toString());
        }

        result = m_zsm3MessageDigest.update(data);


        if (!check_call_result(m_zsm3MessageDigest, Thread.currentThread().getStackTrace()[2].toString())) {
            return (int) getErrorCode();
        } else {
            return result;
        }
    }

    /**
     * digestCert must be a non-empty string that Certificate2.load accepts. Only the public key
     * taken from it is used to set up the digest.
     */
    public int initInstance(String digestCert) {
        int result = 0;
        Certificate2 cert = null;
        SM3Digest zsm3d = null;
        GlobalCryptoSystem.getInstance().checkLicense();
        if (!check_call_result(GlobalCryptoSystem.getInstance(), Thread.currentThread().getStackTrace()[2].toString())) {
            return (int) getErrorCode();
        }

        if (TextUtils.isEmpty(digestCert)) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty.", Thread.currentThread().getStackTrace()[2].toString());
        }

        if (null != m_zsm3MessageDigest) {
            return setError(ErrorCode.BAD_STATE, "instance has inited.", Thread.currentThread().getStackTrace()[2].toString());
        }

        cert = new Certificate2();

        cert.load(digestCert);
        // A load failure copies the certificate's error rather than the digest's, so the recorded
        // message describes the certificate string.
        if (!check_call_result(cert, Thread.currentThread().getStackTrace()[2].toString())) {
            return (int) getErrorCode();
        }


        zsm3d = new SM3Digest();
        // The digest object is created before any check, and it is dropped rather than stored if
        // initWithData fails.
        result = zsm3d.initWithData(cert.getPublicKeyContext().getEncoded());

        if (!check_call_result(zsm3d, Thread.currentThread().getStackTrace()[2].toString())) {
            return (int) getErrorCode();
        } else {
            m_zsm3MessageDigest = zsm3d;
        }
        // On success this returns what initWithData returned rather than a fixed 0, unlike
        // ESASecretKey.initInstance.
        return result;
    }

    /**
     * Follows the same sequence as the single-argument overload, but loads seed as a certificate
     * and forwards algParam unchanged to initWithDataAndFlag.
     */
    public int initInstance(String seed, int algParam) {
        int result = 0;
        Certificate2 cert = null;
        SM3Digest zsm3d = null;
        GlobalCryptoSystem.getInstance().checkLicense();
        if (!check_call_result(GlobalCryptoSystem.getInstance(), Thread.currentThread().getStackTrace()[2].toString())) {
            return (int) getErrorCode();
        }

        if (TextUtils.isEmpty(seed)) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty.", Thread.currentThread().getStackTrace()[2].toString());
        }

        if (null != m_zsm3MessageDigest) {
            return setError(ErrorCode.BAD_STATE, "instance has inited.", Thread.currentThread().getStackTrace()[2].toString());
        }

        cert = new Certificate2();

        cert.load(seed);
        if (!check_call_result(cert, Thread.currentThread().getStackTrace()[2].toString())) {
            return (int) getErrorCode();
        }


        zsm3d = new SM3Digest();
        result = zsm3d.initWithDataAndFlag(cert.getPublicKeyContext().getEncoded(), algParam);

        if (!check_call_result(zsm3d, Thread.currentThread().getStackTrace()[2].toString())) {
            return (int) getErrorCode();
        } else {
            m_zsm3MessageDigest = zsm3d;
        }
        return result;
    }
}
