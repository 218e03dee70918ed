/*
 * Builds an RSA PublicKey from X.509 SubjectPublicKeyInfo bytes and runs single-block RSA with
 * PKCS#1 v1.5 padding. The cipher helpers turn every exception into null, including input longer
 * than the key allows, so callers must check the result.
 */
package com.selnotro.atwork.infrastructure.utils.crypto

import java.security.Key
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import javax.crypto.Cipher

object RsaUtils {

@JvmStatic
@Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
fun toPublicKey(keyBytes: ByteArray): PublicKey {
    // Malformed bytes throw InvalidKeySpecException to the caller instead of returning null.
    val keySpec = X509EncodedKeySpec(keyBytes)
    val keyFactory = KeyFactory.getInstance("RSA")
    val publicKey = keyFactory.generatePublic(keySpec)
    return publicKey
}

fun decryptRsa(encryptedData: ByteArray, key: Key): ByteArray? {
    try {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, key)
        return cipher.doFinal(encryptedData)

    } catch (ex: Exception) {
        return null
    }
}

@JvmStatic
fun encryptRsa(data: ByteArray, key: Key): ByteArray? {
    return try {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        cipher.doFinal(data)
    } catch (ex: Exception) {
        ex.printStackTrace()
        null
    }

}
}
