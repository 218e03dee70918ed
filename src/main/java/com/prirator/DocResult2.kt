/*
 * A sealed result wrapper: DataResult carries only a value, while SuccessResult also sets code to
 * 0.
 */
package com.prirator

sealed class DocResult2<T>(private val code: Int? = null, val value: T? = null, private val message: String? = null) {
    val data get() = value

    class DataResult<T>(value: T?) : DocResult2<T>(value = value)
    class SuccessResult<T>(value: T?) : DocResult2<T>(0, value)
}
