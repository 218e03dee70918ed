/*
 * Adds an EditText extension that passes its length limit to EditTextFilterUtil's weighted-length
 * filter.
 */
package com.selnotro.atwork.utils

import android.widget.EditText

fun EditText.setEditTextMaxCharLengthInput(maxLength: Int, isWeighted: Boolean = false, message: String? = null) {
    EditTextFilterUtil.setMaxWeightedLengthFilter(this, maxLength, isWeighted, message)
}
