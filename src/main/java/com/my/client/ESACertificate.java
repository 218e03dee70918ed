/*
 * Wraps one Certificate2 handle and offers PKCS#1 encrypt, decrypt, sign and verify, PKCS#7 signed
 * and enveloped data, PKCS#12 export and certificate field getters. Each method validates its
 * arguments, then requires the handle (NO_HANDLE otherwise), calls the library object and runs
 * check_call_result on the object that did the work after every library call. A false check ends
 * the method with null or the error code. Errors are recorded through the inherited setError and
 * are never thrown. The handle comes from the ESACodeObject constructor or from one successful
 * initInstance; a second initInstance is refused with BAD_STATE.
 */
package com.my.client;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.my.topesa.CmsEnvelopedData;
import com.my.topesa.Certificate2;
import com.my.topesa.ESACodeObject;
import com.my.topesa.EnvelopedDataGenerator;
import com.my.topesa.ErrorCode;
import com.my.topesa.GlobalCryptoSystem;
import com.my.topesa.PrivateKeyContext;
import com.my.topesa.PublicKeyContext;
import com.my.topesa.SignedData;
import com.my.topesa.SignedDataGenerator;

import java.util.Date;

/**
 * @file ESACertificate.java
 * @brief 证书管理类，负责证书解析、验签等操作，并且可以提取证书中的信息
 */
@Keep
public class ESACertificate extends ErrorTrackingBase {


    /**
     * Package-private library handle; it stays null until the ESACodeObject constructor or a
     * successful initInstance sets it, and every operation below depends on it.
     */
    Certificate2 m_certificate;

    /**
     * 使用cryptoObject对实例化
     *
     * @param cryptoObject 证书对象
     */
    public ESACertificate(ESACodeObject cryptoObject) {
        // The cast throws ClassCastException when cryptoObject is not a Certificate2; a null
        // argument passes through and leaves the handle null, so later calls report NO_HANDLE.
        m_certificate = (Certificate2) cryptoObject;
    }

    /**
     * Leaves the handle null, so initInstance must succeed before any other method is useful.
     */
    public ESACertificate() {

    }

    /**
     * pkcs#1解密；
     *
     * @param encData ：解密数据；
     * @return 返回执行结果。
     */
    public byte[] decryptP1(byte[] encData) {
        // Only null is rejected here; an empty array is passed on to the library. Argument checks
        // run before the handle check, so INVALID_PARAM wins when both apply.
        if (encData == null) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty.",
                     Thread.currentThread().getStackTrace()[2].toString());
            return null;

        }
        if (m_certificate == null) {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ",
                     Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        // The getter's status is read from the certificate that produced the context, and pkc is
        // used only after that check passes.
        PrivateKeyContext pkc=m_certificate.getPrivateKeyContext();
        if (!check_call_result(m_certificate, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }

        // Decryption errors are read from pkc, the object that performed the decryption.
        byte[] resultByte=pkc.decrypt(encData);
        if (!check_call_result(pkc, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return resultByte;

    }

    /**
     * pkcs#1加密；
     *
     * @param orgData ：源数据；
     * @return 返回执行结果。
     */
    public byte[] encryptP1(byte[] orgData) {
        if (orgData == null) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty.",
                     Thread.currentThread().getStackTrace()[2].toString());
            return null;

        }
        if (m_certificate == null) {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ",
                     Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        // Same two-step pattern as decryptP1, but with the public-key context: the certificate is
        // checked after the getter and the context after encrypt.
        PublicKeyContext pubk=m_certificate.getPublicKeyContext();
        if (!check_call_result(m_certificate, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        byte[] resultByte=pubk.encrypt(orgData);
        if (!check_call_result(pubk, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return resultByte;

    }

    /**
     * 用证书公钥进行加密信封。
     *
     * @param cipAlgCode     ：加密算法；
     * @param content： 加密数据
     * @return 成功返回EnvelopedData；失败返回null。
     */
    public byte[] encryptP7(String cipAlgCode, byte[] content) {
        // TextUtils.isEmpty treats both null and "" as empty, so either value for the algorithm
        // code is rejected.
        if (TextUtils.isEmpty(cipAlgCode) || content == null) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty.",
                     Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if(m_certificate==null)
        {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ",
                     Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        // A fresh generator is built for each call, so no generator state carries over between
        // calls. Its status is checked after construction and again after initInstance, in that
        // order, before generate runs.
        EnvelopedDataGenerator envelopedDataGenerator = new EnvelopedDataGenerator();
        if (!check_call_result(envelopedDataGenerator, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        envelopedDataGenerator.initInstance();
        if (!check_call_result(envelopedDataGenerator, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        // m_certificate is the recipient. The status of generate is read from the generator, not
        // from the returned envelopedData.
        CmsEnvelopedData envelopedData=envelopedDataGenerator.generate(m_certificate,
                                                                       cipAlgCode,
                                                                       content);
        if (!check_call_result(envelopedDataGenerator, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        // Encoding errors are read from the envelopedData object itself.
        byte[] resultByte=envelopedData.getEncoded();
        if (!check_call_result(envelopedData, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return resultByte;
    }

    /**
     * 获取当前实例的私钥，并将私钥和证书导出pkcs12包；
     *
     * @param password ：保护pk12的pin码；
     * @return 导出导出包内容；
     */
    public byte[] exportP12WithP12Pwd(String password) {

        // Null and empty passwords are both rejected before the handle check.
        if (TextUtils.isEmpty(password)) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty.",
                     Thread.currentThread().getStackTrace()[2].toString());
            return null;

        }
        if (m_certificate == null) {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ",
                     Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        // The export is delegated whole to the certificate; a failed status check returns null
        // even if bytes were produced.
        byte[] resultBytes=m_certificate.exportP12WithP12Pwd(password);
        if (!check_call_result(m_certificate, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return resultBytes;
    }

    /**
     * 获取证书的b64编码
     *
     * @return 证书的b64编码：成功时返回证书的b64编码字符串，失败时返回null。
     **/
    public String getB64Encoded() {
        if (m_certificate == null) {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ",
                     Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        // On a failed status check null is returned, not whatever string the library produced.
        String resultB64=m_certificate.getB64Encoded();
        if (!check_call_result(m_certificate, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return resultB64;

    }

    /**
     * 获得ESACodeObject
     *
     * @return 成功返回实例对应的ESACodeObject；
     */
    public ESACodeObject getESACodeObject() {
        // Returns the same object reference the instance holds, so the caller and this wrapper
        // share one handle; passing it to the ESACodeObject constructor gives a second wrapper
        // over the same certificate.
        if (m_certificate == null) {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ",
                     Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        return m_certificate;
    }

    /**
     * 获取签发者信息
     *
     * @return 签发者信息：成功时返回签发者信息字符串，失败时返回null。
     **/
    public String getIssuer() {

        if (m_certificate == null) {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ",
                     Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        // Like the other getters, it checks the handle, delegates and returns null when the status
        // check on the certificate fails.
        String resultStr=m_certificate.getIssuer();
        if (!check_call_result(m_certificate, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return resultStr;

    }

    /**
     * 获取结束日期
     *
     * @return 结束日期，成功返回结束日期，失败返回null。
     **/
    public Date getNotAfter() {

        if (m_certificate == null) {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ",
                     Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        // The Date comes straight from the library; null means either no handle or a failed status
        // check.
        Date date=m_certificate.getNotAfter();
        if (!check_call_result(m_certificate, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return date;

    }


    /**
     * 获取开始日期
     *
     * @return 开始日期，成功返回开始日期，失败返回null。
     **/
    public Date getNotBefore() {
        if (m_certificate == null) {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ",
                     Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        Date date = m_certificate.getNotBefore();
        if (!check_call_result(m_certificate, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return date;
    }


    /**
     * 获取证书的公钥算法
     *
     * @return 证书的公钥算法：成功时返回证书的公钥算法字符串，失败时返回null。
     **/
    public String getPubKeyAlg() {
        if (m_certificate == null) {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ",
                     Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        // The algorithm name is returned as the library spells it; this wrapper does not map it.
        String resultStr=m_certificate.getPubKeyAlg();
        if (!check_call_result(m_certificate, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return resultStr;

    }


    /**
     * 返回该证书实体的证书序列号。
     *
     * @return 证书序列号，失败时返回null。
     **/
    public String getSerialNumber() {
        if (m_certificate == null) {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ",
                     Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        // The serial number is handled as a string throughout; no numeric conversion takes place
        // here.
        String resultStr=m_certificate.getSerialNumber();
        if (!check_call_result(m_certificate, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return resultStr;
    }


    /**
     * 获取证书的签名算法
     *
     * @return 证书的签名算法 ：成功时返回证书的签名算法字符串，失败时返回null。
     **/
    public String getSignAlg() {

        if (m_certificate == null) {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ",
                     Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        String resultStr=m_certificate.getSignAlg();
        if (!check_call_result(m_certificate, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return resultStr;
    }


    /**
     * 该方法返回该证书实体的主题信息。
     *
     * @return 证书实体主题的字符串表示。
     **/
    public String getSubject() {

        if (m_certificate == null) {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ",
                     Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        String resultStr=m_certificate.getSubject();
        if (!check_call_result(m_certificate, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return resultStr;
    }

    /**
     * 实例初始化, 用证书字符串初始化;
     *
     * @param b64Cert：Base64编码的数字证书；
     *
     * @return 返回错误码。
     */
    public int initInstance(String b64Cert) {
        // The license check comes before argument validation, so an unlicensed system fails even
        // for valid input and returns whatever code getErrorCode holds after the check.
        GlobalCryptoSystem.getInstance().checkLicense();
        if (!check_call_result(GlobalCryptoSystem.getInstance(), Thread.currentThread().getStackTrace()[2].toString())) {
            return (int) getErrorCode();
        }

        if (TextUtils.isEmpty(b64Cert)) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty."
                            ,
                            Thread.currentThread().getStackTrace()[2].toString()
                           );

        }
        // A loaded instance cannot be reloaded; loading another certificate needs a new
        // ESACertificate.
        if (m_certificate != null) {
            return setError(ErrorCode.BAD_STATE, "instance has inited."
                            ,
                            Thread.currentThread().getStackTrace()[2].toString()
                           );
        }
        Certificate2 certificate=new Certificate2();
        // The load result code is returned on both paths. The handle is assigned only after the
        // status check passes, so a failed load leaves m_certificate null and initInstance may be
        // retried.
        int ret=certificate.load(b64Cert);
        if (!check_call_result(certificate, Thread.currentThread().getStackTrace()[2].toString())) {
            return ret;
        }
        m_certificate=certificate;
        return ret;
    }

    /**
     * pkcs#1签名；
     *
     * @param hashDigest :杂凑摘要算法；
     * @param dataToSign：签名数据；
     * @return 返回执行结果。
     */
    public byte[] signP1(String hashDigest, byte[] dataToSign) {

        // Both the digest name and the data must be present; an empty byte array is still
        // accepted.
        if (TextUtils.isEmpty(hashDigest) || dataToSign == null) {

            setError(ErrorCode.INVALID_PARAM, "input param is empty.",
                     Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (m_certificate == null) {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ",
                     Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        // Status after signing is read from the key context, where sign records its errors.
        PrivateKeyContext pkc=m_certificate.getPrivateKeyContext();
        if (!check_call_result(m_certificate, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        // The signature bytes are returned only if the status check on pkc passes; otherwise null.
        byte[] resultByte=pkc.sign(hashDigest, dataToSign);
        if (!check_call_result(pkc, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return resultByte;
    }

    /**
     * 对数据按照PKCS7进行签名;
     *
     * @param hashDigest ：杂凑算法名称；
     * @param content     ：原始数据；
     * @param detached    ：是否分离签名；
     * @return 签名数据字节
     */
    public byte[] signP7(String hashDigest, byte[] content, boolean detached) {
        if (TextUtils.isEmpty(hashDigest) || content == null) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty.",
                     Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        if(m_certificate==null)
        {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ",
                    Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        // Same sequence as encryptP7: construct, check, initInstance, check, generate, check the
        // generator, encode, check the result object.
        SignedDataGenerator signedDataGenerator = new SignedDataGenerator();
        if (!check_call_result(signedDataGenerator, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        signedDataGenerator.initInstance();
        if (!check_call_result(signedDataGenerator, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        // The detached flag is forwarded unchanged; this wrapper does nothing else with it.
        SignedData signedData=signedDataGenerator.generate(m_certificate
                                                           ,
                                                           hashDigest,
                                                           content,
                                                           detached
                                                          );

        if (!check_call_result(signedDataGenerator, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        byte[] resultByte=signedData.getEncoded();
        if (!check_call_result(signedData, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return resultByte;
    }

    /**
     * 实例初始化,用证书字符串及附加选项初始化;
     *
     * @param b64Cert：证书
     * @param istmwithcheckcrl   ：证书校验选项
     *
     * @return 错误码。
     */
    public int initInstance(String b64Cert, int istmwithcheckcrl) {
        // This overload matches the single-argument initInstance step for step and differs only in
        // passing the option through to load.
        GlobalCryptoSystem.getInstance().checkLicense();
        if (!check_call_result(GlobalCryptoSystem.getInstance(), Thread.currentThread().getStackTrace()[2].toString())) {
            return (int) getErrorCode();
        }

        if (TextUtils.isEmpty(b64Cert)) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty."
                            ,
                            Thread.currentThread().getStackTrace()[2].toString()
                           );

        }
        if (m_certificate != null) {
            return setError(ErrorCode.BAD_STATE, "instance has inited."
                            ,
                            Thread.currentThread().getStackTrace()[2].toString()
                           );
        }
        Certificate2 certificate=new Certificate2();
        // istmwithcheckcrl is forwarded unchanged to load; this wrapper places no range on its
        // value.
        int ret=certificate.load(b64Cert,istmwithcheckcrl);
        if (!check_call_result(certificate, Thread.currentThread().getStackTrace()[2].toString())) {
            return ret;
        }
        m_certificate=certificate;
        return ret;
    }

    /**
     * 校验证书.首先解析证书，再进行证书校验；
     *
     * @param b64certificate:证书字符串
     * @return 错误码
     */

    public int verify(String b64certificate) {
        // Requires both a non-empty argument and an initialised instance, with NO_HANDLE returned
        // otherwise.
        if (TextUtils.isEmpty(b64certificate)) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty.",
                            Thread.currentThread().getStackTrace()[2].toString()
                           );
        }
        if (m_certificate == null) {
            return setError(ErrorCode.NO_HANDLE, "instance has not init. ",
                            Thread.currentThread().getStackTrace()[2].toString()
                           );
        }
        // The argument is parsed into a temporary Certificate2. The return value of load is
        // ignored, and success is judged only by the status check that follows.
        Certificate2 certinvo = new Certificate2();
        certinvo.load(b64certificate);
        if (!check_call_result(certinvo, Thread.currentThread().getStackTrace()[2].toString())) {
            return (int)getErrorCode();
        }
        int resultSecond = certinvo.verify(certinvo.getB64Encoded());
        Boolean checkResult = check_call_result(certinvo, Thread.currentThread().getStackTrace()[2].toString());
        if (!checkResult) {
            return (int)getErrorCode();
        }
        // The value from verify is returned unchanged once the status check passes; otherwise the
        // recorded error code is returned.
        return resultSecond;

    }


    /**
     * pkcs#1验签；
     *
     * @param hashDigest:杂凑摘要算法；
     * @param signData：签名数据；
     * @param srcData    ：源数据；
     * @return 返回执行结果。
     */

    public int verifyP1(String hashDigest, byte[] signData, byte[] srcData) {

        if (TextUtils.isEmpty(hashDigest) || signData == null || srcData == null) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty.",
                            Thread.currentThread().getStackTrace()[2].toString()
                           );
        }
        if (m_certificate == null) {
            return setError(ErrorCode.NO_HANDLE, "instance has not init. ",
                            Thread.currentThread().getStackTrace()[2].toString()
                           );
        }
        // A failure to obtain the public-key context returns the recorded error code before verify
        // is attempted.
        PublicKeyContext pubk=m_certificate.getPublicKeyContext();
        if (!check_call_result(m_certificate, Thread.currentThread().getStackTrace()[2].toString())) {
            return (int) getErrorCode();
        }
        int result= pubk.verify(hashDigest, signData, srcData);

        // The boolean from the check is not used, so the value from verify is returned whether the
        // check passes or not; callers must interpret that code themselves.
        check_call_result(pubk, Thread.currentThread().getStackTrace()[2].toString());
        return result;

    }


}
