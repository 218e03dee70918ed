/*
 * Wraps one DigestContext handle set by an initInstance overload after a license check. After
 * that, digest hashes a whole buffer in one call, while doInit, doUpdate and doFinal delegate the
 * streaming steps, and getResultSize reports the output length. This wrapper does not enforce any
 * order among these calls. Byte-array methods return null on failure, and int methods return the
 * library code or the setError code.
 */
package com.my.client;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.my.topesa.DigestContext;
import com.my.topesa.ErrorCode;
import com.my.topesa.GlobalCryptoSystem;

/**
 * @file ESAMessageDigest.java
 * @brief 负责计算数据的HASH，方便于数据的完整性校验
 */
@Keep
public class ESAMessageDigest extends ErrorTrackingBase {
    /**
     * Package-private; null until an initInstance succeeds and never replaced afterwards.
     */
    DigestContext m_messageDigest;

    /**
     * 对整个数据块进行摘要计算
     *
     * @param data 输入数据
     * @return 摘要结果，失败返回null
     */
    public byte[] digest(byte[] data) {
        if (m_messageDigest == null) {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ",
                     Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        // data is not checked here, so null or empty input goes to the library; the result is
        // dropped if the status check fails.
        byte[] DigestResult = m_messageDigest.digest(data);
        if (!check_call_result(m_messageDigest, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return DigestResult;
    }

    /**
     * 完成摘要计算
     *
     * @return 摘要结果，失败返回null
     */
    public byte[] doFinal() {
        if (m_messageDigest == null) {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ",
                     Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        // The result is returned only when the status check passes; otherwise null.
        byte[] DigestResult = m_messageDigest.doFinal();
        if (!check_call_result(m_messageDigest, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return DigestResult;

    }

    /**
     * 用算法初始化
     *
     * @return 结果码
     */
    public int doInit() {

        if (m_messageDigest == null) {
            return setError(ErrorCode.NO_HANDLE, "instance has not init. ",
                            Thread.currentThread().getStackTrace()[2].toString());
        }
        // The library's code is returned regardless of the status check outcome.
        int result = m_messageDigest.init();

        check_call_result(m_messageDigest, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * 用数据更新摘要上下文
     *
     * @param strinput：更新数据
     * @return :结果码
     */
    public int doUpdate(byte[] strinput) {
        if (m_messageDigest == null) {
            return setError(ErrorCode.NO_HANDLE, "instance has not init. ",
                            Thread.currentThread().getStackTrace()[2].toString());
        }
        // strinput is forwarded unchecked, and the library's code is returned whether the check
        // passes or not.
        int result = m_messageDigest.update(strinput);

        check_call_result(m_messageDigest, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * 获取摘要长度
     *
     * @return 摘要长度
     */
    public int getResultSize() {

        if (m_messageDigest == null) {
            return setError(ErrorCode.NO_HANDLE, "instance has not init. ",
                            Thread.currentThread().getStackTrace()[2].toString());
        }
        // Without a handle, the earlier branch returns setError's code instead of a length, so
        // callers cannot tell the two apart by type alone.
        int result = m_messageDigest.getResultSize();

        check_call_result(m_messageDigest, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * 实例初始化
     *
     * @param digestName：摘要算法名称
     * @return 结果码
     */
    public int initInstance(String digestName) {
        // License check first; on failure the stored error code is returned before the name is
        // validated.
        GlobalCryptoSystem.getInstance().checkLicense();
        if (!check_call_result(GlobalCryptoSystem.getInstance(), Thread.currentThread().getStackTrace()[2].toString())) {
            return (int) getErrorCode();
        }

        if (TextUtils.isEmpty(digestName)) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty."
                            ,
                            Thread.currentThread().getStackTrace()[2].toString()
                           );

        }
        // A second initialisation is refused; a different algorithm needs a new ESAMessageDigest.
        if (m_messageDigest != null) {
            return setError(ErrorCode.BAD_STATE, "instance has inited."
                            ,
                            Thread.currentThread().getStackTrace()[2].toString()
                           );
        }
        // The context is stored only after its status check passes, so a failed init can be
        // retried. The code from initInstance is returned either way.
        DigestContext ad = new DigestContext();
        int ret = ad.initInstance(digestName);
        if (!check_call_result(ad, Thread.currentThread().getStackTrace()[2].toString())) {
            return ret;
        }
        m_messageDigest = ad;
        return ret;
    }

    /**
     * 实例初始化
     *
     * @param digestName：摘要算法名称
     * @param keyId: 密钥标识
     * @return 结果码
     */
    public int initInstance(String digestName,int keyId) {
        GlobalCryptoSystem.getInstance().checkLicense();
        if (!check_call_result(GlobalCryptoSystem.getInstance(), Thread.currentThread().getStackTrace()[2].toString())) {
            return (int) getErrorCode();
        }

        if (TextUtils.isEmpty(digestName)) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty."
                    ,
                    Thread.currentThread().getStackTrace()[2].toString()
            );

        }
        if (m_messageDigest != null) {
            return setError(ErrorCode.BAD_STATE, "instance has inited."
                    ,
                    Thread.currentThread().getStackTrace()[2].toString()
            );
        }
        DigestContext ad = new DigestContext();
        // Same flow as the single-argument overload, with keyId forwarded unchanged.
        int ret = ad.initInstance(digestName,keyId);
        if (!check_call_result(ad, Thread.currentThread().getStackTrace()[2].toString())) {
            return ret;
        }
        m_messageDigest = ad;
        return ret;
    }
}
