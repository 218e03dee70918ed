/*
 * Wraps one Hmac handle set by either initInstance overload after a license check. After that,
 * hmac gives a one-shot MAC, and doInit, doUpdate and doFinal delegate the streaming steps. This
 * wrapper enforces no order among those three calls; sequencing is left to the Hmac object.
 * Byte-array methods return null on failure, and int methods return the library code or the
 * setError code.
 */
package com.my.client;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.my.topesa.ErrorCode;
import com.my.topesa.GlobalCryptoSystem;
import com.my.topesa.Hmac;

/**
 * @file ESAHMac.java
 * @brief HMAC的实现，用于生成对称密钥的消息认证码
 */
@Keep
public class ESAHMac extends ErrorTrackingBase {

    /**
     * Package-private; it stays null until an initInstance succeeds and is never replaced
     * afterwards.
     */
    Hmac m_hmac;

    /**
     * 完成HMAC操作
     *
     * @return HMAC结果，失败返回null
     */

    public byte[] doFinal() {
        if (m_hmac == null) {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ",
                     Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        // The result is returned only when the status check on m_hmac passes; otherwise null.
        byte[] hmacResult = m_hmac.doFinal();
        if (!check_call_result(m_hmac, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return hmacResult;

    }

    /**
     * 初始化MAC，用算法初始化
     *
     * @return 结果码
     */
    public int doInit() {

        if (m_hmac == null) {
            return setError(ErrorCode.NO_HANDLE, "instance has not init. ",
                            Thread.currentThread().getStackTrace()[2].toString());
        }
        // The library's result code is returned whether or not the status check passes.
        int result = m_hmac.init();

        check_call_result(m_hmac, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * 更新MAC，用数据更新
     *
     * @param strinput 更新数据
     * @return 结果码
     */
    public int doUpdate(byte[] strinput) {
        if (m_hmac == null) {
            return setError(ErrorCode.NO_HANDLE, "instance has not init. ",
                            Thread.currentThread().getStackTrace()[2].toString());
        }
        // strinput is not checked here; null or empty arrays go straight to the library, and its
        // code is returned as is.
        int result = m_hmac.update(strinput);

        check_call_result(m_hmac, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * 生成hmac
     *
     * @param strinput 输入数据
     * @return HMAC结果，失败返回null
     */
    public byte[] hmac(byte[] strinput) {
        if (m_hmac == null) {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ",
                     Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        // One-shot MAC over strinput, with input handling left to the library; null on a failed
        // status check.
        byte[] hmacResult = m_hmac.hmac(strinput);
        if (!check_call_result(m_hmac, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return hmacResult;
    }

    /**
     * @param b64Key: 密钥
     * @param algName:若用国密算法，则为SM3或HmacSM3；若用非国密算法，则为SHA-256或Hmac-SHA256或SHA-1或Hmac-SHA1等；
     * @return 结果码
     */
    public int initInstance(String algName, byte[] b64Key) {
        // The license check runs before any argument is examined, and on failure this returns
        // getErrorCode.
        GlobalCryptoSystem.getInstance().checkLicense();
        if (!check_call_result(GlobalCryptoSystem.getInstance(), Thread.currentThread().getStackTrace()[2].toString())) {
            return (int) getErrorCode();
        }

        // Only a null key is rejected; an empty key array passes on to the library. An algorithm
        // name of null or "" is refused.
        if (b64Key == null || TextUtils.isEmpty(algName)) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty."
                            ,
                            Thread.currentThread().getStackTrace()[2].toString()
                           );

        }
        if (m_hmac != null) {
            return setError(ErrorCode.BAD_STATE, "instance has inited."
                            ,
                            Thread.currentThread().getStackTrace()[2].toString()
                           );
        }
        // The new Hmac is assigned to m_hmac only after its status check passes, so a failed init
        // leaves the wrapper uninitialised and retryable. The code from initInstance is returned
        // on both paths.
        Hmac ad = new Hmac();
        int ret = ad.initInstance(algName, b64Key);
        if (!check_call_result(ad, Thread.currentThread().getStackTrace()[2].toString())) {
            return ret;
        }
        m_hmac = ad;
        return ret;
    }

    /**
     *
     * @param b64Key: 密钥
     * @param algName:若用国密算法，则为SM3或HmacSM3；若用非国密算法，则为SHA-256或Hmac-SHA256或SHA-1或Hmac-SHA1等；
     * @param keyId：密钥标识
     * @return 结果码
     */
    public int initInstance(String algName, byte[] b64Key,int keyId) {
        GlobalCryptoSystem.getInstance().checkLicense();
        if (!check_call_result(GlobalCryptoSystem.getInstance(), Thread.currentThread().getStackTrace()[2].toString())) {
            return (int) getErrorCode();
        }

        if (b64Key == null || TextUtils.isEmpty(algName)) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty."
                    ,
                    Thread.currentThread().getStackTrace()[2].toString()
            );

        }
        if (m_hmac != null) {
            return setError(ErrorCode.BAD_STATE, "instance has inited."
                    ,
                    Thread.currentThread().getStackTrace()[2].toString()
            );
        }
        Hmac ad = new Hmac();
        // Identical to the two-argument overload apart from forwarding keyId.
        int ret = ad.initInstance(algName, b64Key,keyId);
        if (!check_call_result(ad, Thread.currentThread().getStackTrace()[2].toString())) {
            return ret;
        }
        m_hmac = ad;
        return ret;
    }
}
