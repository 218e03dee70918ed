package com.selnotro.atwork.infrastructure.utils.codec

/**
 * The text an encoded build constant stands for. The constants this reads are hidden strings,
 * which this build does not decode (see README): it gives null, and callers
 * fall back to their defaults.
 */
fun String.base64Decode(): String? = null
