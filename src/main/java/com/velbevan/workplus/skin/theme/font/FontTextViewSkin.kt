/*
 * Wraps a TextView so that its overridden b reapplies the app typeface through setAppTypeFace each
 * time it is called.
 */
package com.velbevan.workplus.skin.theme.font

import android.widget.TextView
import com.velbevan.workplus.skin.theme.view.setAppTypeFace
import skin.support.widget.c

internal class FontTextViewSkin(private val textView: TextView) : c() {

    override fun b() {
        textView.setAppTypeFace()
    }
}
