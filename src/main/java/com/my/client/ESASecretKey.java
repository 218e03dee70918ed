/*
 * Wraps one SymmetricKey behind error-tracking calls. An initInstance overload must succeed first:
 * it runs the global license check, then builds the key through a SecretKeyBuilder. Only after
 * that do encrypt, decrypt, getAlg, getEncoded and getIV reach the key. Each of these checks its
 * input, refuses with NO_HANDLE while no key is held, forwards to the key, and then copies the
 * key's error state into this object through check_call_result. A failure shows up as a null array
 * or string, or as an error code from initInstance, with the details left in the inherited error
 * getters.
 */
package com.my.client;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.my.topesa.ErrorCode;
import com.my.topesa.GlobalCryptoSystem;
import com.my.topesa.SecretKeyBuilder;
import com.my.topesa.SymmetricKey;

@Keep
public class ESASecretKey extends ErrorTrackingBase {

    /**
     * Null until an initInstance call completes. It is set once and never replaced, because both
     * initInstance overloads fail with BAD_STATE while it is non-null.
     */
    SymmetricKey m_secretKey = null;

    public byte[] decrypt(byte[] enData) {
        byte[] result = null;
        if (null == enData) {
            // A null input is rejected before the handle check, so it reports INVALID_PARAM even
            // on an instance that was never initialized.
            setError(ErrorCode.INVALID_PARAM, "input param is empty.", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (null == m_secretKey) {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        result = m_secretKey.decrypt(enData);

        // The key's result is held until its error code has been read; on failure it is dropped
        // and null is returned. On success check_call_result clears this object's error state, so
        // getErrorCode() reads 0 even when the key itself returned null.
        if (!check_call_result(m_secretKey, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        } else {
            return result;
        }

    }

    public byte[] encrypt(byte[] orig) {
        byte[] result = null;
        if (null == orig) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty.", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (null == m_secretKey) {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        result = m_secretKey.encrypt(orig);

        if (!check_call_result(m_secretKey, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        } else {
            return result;
        }
    }

    public String getAlg() {
        String result = null;

        if (null == m_secretKey) {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        result = m_secretKey.getAlg();

        if (!check_call_result(m_secretKey, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        } else {
            return result;
        }
    }

    public byte[] getEncoded() {
        byte[] result = null;
        if (null == m_secretKey) {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        result = m_secretKey.getEncoded();

        if (!check_call_result(m_secretKey, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        } else {
            return result;
        }
    }

    public byte[] getIV() {
        byte[] result = null;
        if (null == m_secretKey) {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        result = m_secretKey.getIV();

        if (!check_call_result(m_secretKey, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        } else {
            return result;
        }
    }

    public int initInstance(String alg) {
        SecretKeyBuilder skb = null;
        SymmetricKey secretkey = null;
        // The license is checked before anything else, so an unlicensed process gets the global
        // system's error here even for an empty alg or an instance that is already initialized.
        GlobalCryptoSystem.getInstance().checkLicense();
        if (!check_call_result(GlobalCryptoSystem.getInstance(), Thread.currentThread().getStackTrace()[2].toString())) {
            return (int) getErrorCode();
        }

        if (TextUtils.isEmpty(alg)) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty.", Thread.currentThread().getStackTrace()[2].toString());
            return ErrorCode.INVALID_PARAM;
        }

        // Re-initializing is refused rather than replacing the key, so a different key needs a new
        // ESASecretKey.
        if (null != m_secretKey) {
            setError(ErrorCode.BAD_STATE, "instance has inited.", Thread.currentThread().getStackTrace()[2].toString());
            return ErrorCode.BAD_STATE;
        }
        skb = new SecretKeyBuilder();

        skb.initInstance();
        // The builder's own initInstance must succeed before build is called, and its error state
        // is read from skb, not from the global system.
        if (!check_call_result(skb, Thread.currentThread().getStackTrace()[2].toString())) {
            return (int) getErrorCode();
        }

        secretkey = skb.build(alg);

        if (!check_call_result(skb, Thread.currentThread().getStackTrace()[2].toString())) {
            return (int) getErrorCode();
        } else {
            // The field is assigned only after build reports success. A failed build therefore
            // leaves the instance uninitialized, and initInstance can be called again.
            m_secretKey = secretkey;
        }
        return 0;
    }

    public int initInstance(String alg, byte[] enecKey, byte[] iv) {
        SecretKeyBuilder skb = null;
        SymmetricKey secretkey = null;
        GlobalCryptoSystem.getInstance().checkLicense();
        if (!check_call_result(GlobalCryptoSystem.getInstance(), Thread.currentThread().getStackTrace()[2].toString())) {
            return (int) getErrorCode();
        }

        // Unlike the one-argument overload, key bytes are required here. iv is not checked and is
        // passed to build as given.
        if (TextUtils.isEmpty(alg) || enecKey == null) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty.", Thread.currentThread().getStackTrace()[2].toString());
            return ErrorCode.INVALID_PARAM;
        }

        if (null != m_secretKey) {
            setError(ErrorCode.BAD_STATE, "instance has inited.", Thread.currentThread().getStackTrace()[2].toString());
            return ErrorCode.BAD_STATE;
        }
        skb = new SecretKeyBuilder();

        skb.initInstance();
        if (!check_call_result(skb, Thread.currentThread().getStackTrace()[2].toString())) {
            return (int) getErrorCode();
        }

        secretkey = skb.build(alg, enecKey, iv);

        if (!check_call_result(skb, Thread.currentThread().getStackTrace()[2].toString())) {
            return (int) getErrorCode();
        } else {
            m_secretKey = secretkey;
        }
        return 0;
    }
}
