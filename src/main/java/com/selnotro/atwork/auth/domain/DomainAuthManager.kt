/*
 * Runs a domain authentication handshake as a cold Flow that emits a single Boolean. doDomainAuth
 * creates a random six-digit nonce, a timestamp and a SHA-1 signature over the access secret,
 * nonce and timestamp, then fetches the device public key. It HMACs that signature with the login
 * user id plus app id, RSA-encrypts the result with the public key and sends it together with the
 * access key, nonce and timestamp. verifySignature RSA-decrypts the response signature with the
 * same key and compares it with a second HMAC of the first HMAC joined with the response nonce and
 * timestamp. Failed HTTP results are thrown, not emitted.
 */
package com.selnotro.atwork.auth.domain

import android.content.Context
import com.selnotro.atwork.api.sdk.auth.AuthApi
import com.selnotro.atwork.api.sdk.auth.model.DomainAuthRequest
import com.selnotro.atwork.api.sdk.auth.model.DomainAuthResponse
import com.selnotro.atwork.api.sdk.auth.model.GetDevicePublicKeyResponse
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.crypto.Base64Util
import com.selnotro.atwork.infrastructure.utils.crypto.RsaUtils
import com.selnotro.atwork.infrastructure.utils.crypto.StringHashes
import com.selnotro.atwork.infrastructure.utils.encoding.decodeToBytes
import com.selnotro.atwork.infrastructure.utils.encoding.encodeToText
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.security.SecureRandom
import kotlin.random.asKotlinRandom

object DomainAuthManager {
    private fun verifySignature(result: HttpResult, devicePublicKey: String, h5Signature: String, hmacKey: String): Boolean {
        // A response that is not a DomainAuthResponse, or has a null result, throws instead of
        // returning false.
        val domainAuthResult = (result.resultResponse as? DomainAuthResponse)?.result ?: throw NetworkHttpResultErrorHandler.createHttpResultException(result)
        val signature = domainAuthResult.signature
        val timestamp = domainAuthResult.timestamp
        val nonce = domainAuthResult.nonce

        val encryptedBytes = signature.decodeToBytes()
        val publicKeyBytes = Base64Util.decode(devicePublicKey)
        val publicKey = RsaUtils.toPublicKey(publicKeyBytes)
        // rsa 解密
        val signatureRawByRemote = RsaUtils.decryptRsa(encryptedBytes, publicKey)?.encodeToText()

        // Joins in the order signature, nonce, timestamp, and a null element is dropped rather
        // than becoming "null"; e.g. "ab", "004217" and 123 give "ab004217123".
        val toHmacSha1Str = listOf(h5Signature, nonce, timestamp.toString()).filterNotNull().reduce { acc, s ->  acc + s}
        // If RSA decryption returned null, the comparison with this HMAC is false.
        val h5SignatureHmacSha1HmacSha1 = StringHashes.hmacSha1(hmacKey, toHmacSha1Str)

        LogUtil.log("domainAuth signatureRawByRemote : $signatureRawByRemote")
        LogUtil.log("domainAuth h5SignatureHmacSha1HmacSha1 : $h5SignatureHmacSha1HmacSha1")

        //比对签名. 远端签名是第二次hmac生成；
        return signatureRawByRemote == h5SignatureHmacSha1HmacSha1
    }

    private fun generateSignedNonce(accessSecret: String): Triple<String, Long, String> {
        val range = 0..999999
        // The range is inclusive, so 1,000,000 values are possible, drawn from a
        // SecureRandom-backed Kotlin Random.
        val num = range.random(SecureRandom().asKotlinRandom())

        // Padding keeps the nonce at six characters; e.g. 4217 becomes "004217".
        val nonce = num.toString().padStart(6, '0') // 000000
        val timestamp: Long = DateTimeUtil.getCurrentTimeWithOffset()

        // 签名顺序 accessSecret, nonce, timestamp
        val toSha1Str = listOf(accessSecret, nonce, timestamp.toString()).filterNotNull()
            .reduce { acc, element -> acc + element }

        // The triple order (nonce, timestamp, signature) must match the destructuring in
        // doDomainAuth.
        val h5Signature = StringHashes.sha1(toSha1Str)
        return Triple(nonce, timestamp, h5Signature)
    }

    /**
     * Nothing runs until the flow is collected, and each collection performs a fresh handshake
     * with a new nonce.
     */
    fun doDomainAuth(context: Context, accessKey: String, accessSecret: String): Flow<Boolean> = flow {
        val started = System.currentTimeMillis()

        //1. 准备待签名数据
        val (nonce, timestamp, h5Signature) = generateSignedNonce(accessSecret)

        LogUtil.log("domainAuth accessKey: $accessKey   nonce : $nonce  timestamp : $timestamp")
        LogUtil.log("domainAuth h5Signature: $h5Signature")

        //2. 获取N1(domain公钥)
        var devicePublicKeyResult = AuthApi.devicePublicKey(context)
        // A failed call or a missing publicKey yields null, and the elvis then throws with the key
        // request's result.
        val devicePublicKey = if (devicePublicKeyResult.isSuccess()) {
            (devicePublicKeyResult.resultResponse as? GetDevicePublicKeyResponse)?.result?.publicKey
        } else {
            null
        } ?: throw NetworkHttpResultErrorHandler.createHttpResultException(devicePublicKeyResult)

        LogUtil.log("domainAuth devicePublicKey : $devicePublicKey")

        //3. 将 h5Signature 使用 loginUserId + appId 作为 key 通过 hmac 算法生成
        val h5SignatureHmacSha1Key = LoginUserInfo.getInstance().getLoginUserId(context) + AtworkConfig.APP_ID
        // The same key is passed to verifySignature, so both HMAC steps share it.
        val h5SignatureHmacSha1 = StringHashes.hmacSha1(h5SignatureHmacSha1Key, h5Signature)
        LogUtil.log("domainAuth h5SignatureHmacSha1Key : $h5SignatureHmacSha1Key h5SignatureHmacSha1 : $h5SignatureHmacSha1   ")

        // 4. 加密签名 h5SignatureHmacSha1
        val rawBytes = h5SignatureHmacSha1.toByteArray(Charsets.UTF_8)
        // The key is Base64-decoded here and again in verifySignature, so encryption and
        // decryption use the same public key.
        val publicKeyBytes = Base64Util.decode(devicePublicKey)
        val publicKey = RsaUtils.toPublicKey(publicKeyBytes)
        // rsa 加密
        val h5SignatureRsa = RsaUtils.encryptRsa(rawBytes, publicKey)?.encodeToText()
        LogUtil.log("domainAuth h5SignatureRsa : $h5SignatureRsa")

        //5. 构建 back 接口数据, 执行domainAuth接口
        val domainAuthResult = AuthApi.domainAuth(context, DomainAuthRequest(
            accessKey = accessKey,
            timestamp = timestamp,
            nonce = nonce,
            signature = h5SignatureRsa!!
        ))
        LogUtil.log("domainAuth domainAuthResult : $domainAuthResult")

        // A failed call is thrown before any signature check.
        if (!domainAuthResult.isSuccess()) {
            throw NetworkHttpResultErrorHandler.createHttpResultException(domainAuthResult)
        }

        // The first HMAC, not the plain SHA-1 signature, is the value that gets re-hashed during
        // verification.
        emit(verifySignature(domainAuthResult, devicePublicKey, h5SignatureHmacSha1, h5SignatureHmacSha1Key))

        // Because emit waits for the collector, this elapsed time also covers the downstream
        // handling of the emitted value.
        val eplased = System.currentTimeMillis() - started
        LogUtil.log("domainAuth  执行时间: ${eplased} ms")
    }
}
