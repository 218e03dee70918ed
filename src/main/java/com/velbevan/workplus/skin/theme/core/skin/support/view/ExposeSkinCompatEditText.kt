/*
 * Declares an open EditText that takes its skin support from SkinCompatEditText, so other classes
 * can subclass it. Its default style is the AppCompat editTextStyle attribute.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.R
import skin.support.widget.SkinCompatEditText

open class ExposeSkinCompatEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.editTextStyle
) : SkinCompatEditText(context, attrs, defStyleAttr)
