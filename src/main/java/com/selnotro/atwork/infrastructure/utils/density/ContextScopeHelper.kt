/*
 * Small extension helpers for text fields, colors, coroutine scopes, JSON arrays, hex strings, tap
 * handling and list slicing, each usable on its own. A few of them chain together. scope delegates
 * to coroutineScope. toColorDrawable and toColorStateListCompat both go through toColorIntCompat
 * and treat a transparent result as "no color", giving null.
 */
package com.selnotro.atwork.infrastructure.utils.density

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.method.DigitsKeyListener
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.w6s.base.BasicApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.json.JSONArray
import org.json.JSONObject

fun TextView.clearText() {
    setText("")
}

/**
 * 获取颜色
 */
fun Context.getColorCompat(@ColorRes id: Int) = ContextCompat.getColor(this, id)

/** The same scope as coroutineScope, under the name the discussion notices use. */
fun Context.scope(): CoroutineScope = coroutineScope()

/**
 * A LifecycleOwner gets its lifecycleScope, which ends with its lifecycle. Any other Context gets
 * a new Main-dispatcher scope on every call, and that scope is not tied to any lifecycle.
 */
fun Context.coroutineScope(): CoroutineScope {
    return if (this is LifecycleOwner) {
        this.lifecycleScope
    } else {
        CoroutineScope(Dispatchers.Main)
    }
}

fun TextView.hasText() = text.isNotEmpty()

/** The color this resource id names. */
@ColorInt
fun @receiver:ColorRes Int.getColorRes(context: Context) = ContextCompat.getColor(context, this)

/** The color a "#rrggbb" or "#aarrggbb" string names; throws IllegalArgumentException for any other. */
@ColorInt
fun String.parseColor() = Color.parseColor(this)

/** Takes the focus and shows the soft keyboard for this field. */
fun EditText.requestFocusAndShow() {
    requestFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * Splits the string into two-character chunks and parses each as base 16, so "0aff" gives [0x0a,
 * 0xff]. An odd length leaves a one-character last chunk, and any non-hex character throws
 * NumberFormatException.
 */
fun String.hexToByteArray() = chunked(2).map { it.toInt(16).toUByte() }.toUByteArray()

fun EditText.lastSelection() {
    // Puts the cursor after the last character.
    setSelection(length())
}

fun JSONArray.mapJsonObjectList(): ArrayList<JSONObject> {
    val jsonObjectList = ArrayList<JSONObject>()
    for (i in 0 until this.length()) {
        val objectItem = opt(i)
        // Elements that are not JSONObject, such as strings, numbers, nested arrays or null, are
        // skipped, so the result can be shorter than the array.
        if (objectItem is JSONObject) {
            jsonObjectList.add(objectItem)
        }
    }
    return jsonObjectList
}

fun getStringById(@StringRes id: Int): String {
    return BasicApplication.getString(id)
}

fun EditText.setLegalColorValue() {
    val digitsKeyListener =
        DigitsKeyListener.getInstance("0123456789abcdefABCDEF")
    keyListener = digitsKeyListener
}

fun View.setOnClickEventListener(onClick: (MotionEvent) -> Unit) {
    val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            onClick(e)
            return true
        }
    })
    // Every touch goes to the detector and is consumed by returning true. Only a confirmed single
    // tap, not a double tap, reaches onClick, and the view's own click and long-click handling no
    // longer runs from touches.
    setOnTouchListener { _, motionEvent ->
        detector.onTouchEvent(motionEvent)
        true
    }
}

/**
 * 安全地返回[subList]的结果，永远不会抛出异常
 */
fun <T> List<T>.subListSafely(begin: Int, end: Int): List<T> {
    // An empty list is returned as is. Otherwise end is clamped to [0, size] and begin to [0,
    // safeEnd]. With size 5, (3, 10) gives items 3..4, and (4, 2) gives an empty list.
    return if (this.isEmpty()) {
        this
    } else {
        val safeEnd = end.coerceIn(0, this.size)
        this.subList(begin.coerceIn(0, safeEnd), safeEnd)
    }
}

fun getColorById(@ColorRes id: Int, context: Context) = ContextCompat.getColor(context, id)

/**
 * A transparent color (0) gives null instead of a drawable.
 */
fun @receiver:ColorInt Int.colorDrawableOf() = takeIf { it != Color.TRANSPARENT }?.let { ColorDrawable(it) }

fun String.toColorDrawable() =
    this.toColorIntCompat().takeIf { it != Color.TRANSPARENT }?.let { ColorDrawable(it) }

@ColorInt
fun String.toColorIntCompat(@ColorInt defaultColor: Int = Color.TRANSPARENT) = try {
    Color.parseColor(this)
} catch (e: Exception) {
    defaultColor
}

fun String.toColorStateListCompat() =
    this.toColorIntCompat().takeIf { it != Color.TRANSPARENT }?.let { ColorStateList.valueOf(it) }
/**
 * Writes each byte as two lowercase hex digits, so [0x0a, 0xff] becomes "0aff", the inverse of
 * hexToByteArray for even-length input.
 */
fun UByteArray.toHex(): String = joinToString("") {
    it.toString(16).padStart(2, '0')
}
