package com.selnotro.atwork.infrastructure.utils.density

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope

/**
 * The helpers of ContextScopeHelper.kt for callers that name them through one holder.
 */
object ContextScopeHelper {

    @JvmStatic
    fun getString(@StringRes id: Int): String = getStringById(id)

    @JvmStatic
    @ColorInt
    fun getColor(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)

    /** The color a "#rrggbb" string names; transparent when it names none. */
    @JvmStatic
    @ColorInt
    fun toColorInt(color: String): Int = color.toColorIntCompat()

    @JvmStatic
    fun toColorDrawable(color: String): ColorDrawable? = color.toColorDrawable()

    @JvmStatic
    fun toColorStateList(color: String): ColorStateList? = color.toColorStateListCompat()

    @JvmStatic
    fun hasText(textView: TextView): Boolean = textView.hasText()

    @JvmStatic
    fun clearText(textView: TextView) = textView.clearText()

    @JvmStatic
    fun moveCursorToEnd(editText: EditText) = editText.lastSelection()

    @JvmStatic
    fun toHexString(bytes: ByteArray): String = bytes.toUByteArray().toHex()

    @JvmStatic
    fun getCoroutineScope(context: Context): CoroutineScope = context.coroutineScope()

    @JvmStatic
    fun getScope(context: Context): CoroutineScope = context.coroutineScope()

    @JvmStatic
    fun contextScopeWeak(context: Context): CoroutineScope = context.coroutineScope()
}

/** The context's coroutine scope, as coroutineScope() gives it. */
fun Context.contextScope(): CoroutineScope = coroutineScope()

/** The context's coroutine scope, under the name the web plug-ins use. */
val Context.scopeComputation: CoroutineScope
    get() = coroutineScope()
