/*
 * Hashes strings and hex-encodes the results on top of digest and hmac. The StringHashes object
 * gives the same SHA-1 and HMAC-SHA1 values as text through encodeToText.
 */
package com.selnotro.atwork.infrastructure.utils.crypto

import com.selnotro.atwork.infrastructure.utils.density.ContextScopeHelper
import com.selnotro.atwork.infrastructure.utils.encoding.encodeToText

fun sha1(str: String): ByteArray {
    // Kotlin's toByteArray encodes the string as UTF-8.
    val strByteArray = str.toByteArray()
    return digest("SHA-1", strByteArray)
}

fun sha1Hex(str: String): String {
    val bytes = sha1(str)
    val hex = ContextScopeHelper.toHexString(bytes)
    return hex
}

fun sha256(data: ByteArray): ByteArray {
    return digest("SHA-256", data)
}

fun hmacSha1(key: String, str: String): ByteArray {
    return hmac("HmacSHA1", key.toByteArray(), str.toByteArray())
}

fun hmacSha1Hex(key: String, str: String): String {
    val bytes = hmacSha1(key, str)
    val hex = ContextScopeHelper.toHexString(bytes)
    return hex
}

/** The digests as text (their bytes in encodeToText's form), as the domain sign-in signs with them. */
object StringHashes {

    /**
     * The full package path reaches the top-level sha1, whereas an unqualified call would recurse
     * into this member.
     */
    fun sha1(str: String): String = com.selnotro.atwork.infrastructure.utils.crypto.sha1(str).encodeToText()

    fun hmacSha1(key: String, str: String): String = com.selnotro.atwork.infrastructure.utils.crypto.hmacSha1(key, str).encodeToText()
}
