package com.selnotro.atwork.infrastructure.utils.encoding

import com.selnotro.atwork.infrastructure.utils.crypto.Base64Util

/** Bytes (a signature, a digest, a cipher text) as text that travels in JSON: Base64. */
fun ByteArray.encodeToText(): String = Base64Util.encodeToString(this)

/** The bytes of text made by encodeToText; no text gives no bytes. */
fun String?.decodeToBytes(): ByteArray = if (this == null) ByteArray(0) else Base64Util.decode(this)
