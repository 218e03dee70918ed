/*
 * An edit text that shows a backspace icon at its right edge while it holds text, hides it when
 * empty, and reports taps on that icon to an optional listener. onTextChanged swaps the right
 * compound drawable on every edit, and onTouchEvent checks each finger release against the right
 * padding. The widget does not clear itself; what a tap does is left to the listener.
 */
package com.talnolin.cloundlink.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import com.talnolin.cloundlink.R

class EditTextPhone : AppCompatEditText {
    /**
     * Loaded the same way in every constructor and then reused as the right compound drawable.
     */
    private var backspaceIcon: Drawable?

    constructor(context: Context): super(context) {
        backspaceIcon= ContextCompat.getDrawable(context, R.drawable.ic_baseline_backspace_24);
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        backspaceIcon= ContextCompat.getDrawable(context, R.drawable.ic_baseline_backspace_24);
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        backspaceIcon= ContextCompat.getDrawable(context, R.drawable.ic_baseline_backspace_24);
    }

    private var rightDrawableListener: DrawableRightListener? = null

    fun setDrawableRightListener(listener: DrawableRightListener?) {
        rightDrawableListener = listener
    }

    /**
     * Typing the first character shows the icon and deleting the last one removes it; intrinsic
     * bounds keep the icon at its natural size.
     */
    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        if (TextUtils.isEmpty(text)){
            setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                null
            )
        }else{
            setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                backspaceIcon,
                null
            )
        }
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
    }

    // A release inside the right padding area (where the backspace icon sits) notifies the listener
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (rightDrawableListener != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                val x = event.x.toInt()
                val y = event.y.toInt()
                // totalPaddingRight includes the right drawable's width, so with width 600 and
                // totalPaddingRight 80 a release at x 521 to 599 counts as an icon tap.
                if (x > width - totalPaddingRight && x < width && y > 0 && y < height) {
                    rightDrawableListener?.onRightDrawableClick();
                }
            }
        }
        // The event still reaches the base class, so cursor placement and focus work as usual
        // after an icon tap.
        return super.onTouchEvent(event)
    }

    interface DrawableRightListener {
        fun onRightDrawableClick()
    }
}
