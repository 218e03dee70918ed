/*
 * Thin JCA wrappers where digest hashes bytes with the named MessageDigest and hmac keys the named
 * Mac with raw key bytes; an unknown name throws NoSuchAlgorithmException.
 */
package com.selnotro.atwork.infrastructure.utils.crypto

import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

fun digest(algorithm: String, strByteArray: ByteArray): ByteArray {
    val messageDigest = MessageDigest.getInstance(algorithm)
    val hash = messageDigest.digest(strByteArray)
    return hash
}

fun hmac(algorithm: String, keyByteArray: ByteArray, strByteArray: ByteArray): ByteArray {
    val mac = Mac.getInstance(algorithm)
    val secretKey = SecretKeySpec(keyByteArray, algorithm)
    mac.init(secretKey)
    return mac.doFinal(strByteArray)
}
