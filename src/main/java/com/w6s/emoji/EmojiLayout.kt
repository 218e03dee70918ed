package com.w6s.emoji

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The emoji and sticker panel. Its colors and typeface follow the skin: the skin setup writes them
 * into the shared fields below before the views are reskinned.
 */
open class EmojiLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    companion object {
        @JvmStatic
        var surfaceBackground1Normal: Int = 0

        @JvmStatic
        var surfaceBackground2Normal: Int = 0

        @JvmStatic
        var typeface: Typeface? = null
    }
}
