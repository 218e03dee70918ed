/*
 * Handles dial-pad presses by appending the text at the index stored in the tapped key's integer
 * tag to the number field; long presses do nothing.
 */
package com.talnolin.cloundlink.module.meeting.ui

import android.view.View
import android.widget.EditText

import com.talnolin.cloundlink.base.BaseDialPadController

class DialPadController(view: View) : BaseDialPadController(view) {
    override fun onDigitClick(v: View) {
        when (val id = v.tag as Int) {
            // -1 marks a key that adds no text
            -1 -> {}
            else -> {
                numberInput.append(keys[id])
                // Keeps the cursor at the end after each append.
                numberInput.setSelection(numberInput.length())
            }
        }
    }

    override fun onDigitLongClick(v: View) {

    }
}
