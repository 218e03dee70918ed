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

        /** Emoji pages: 7 columns by 3 rows. */
        @JvmStatic
        val emojiColumns: Int = 7

        @JvmStatic
        val emojiRows: Int = 3

        @JvmStatic
        val emojiPerPage: Int = emojiColumns * emojiRows

        /** Sticker pages: 4 columns by 2 rows. */
        @JvmStatic
        val stickerColumns: Int = 4

        @JvmStatic
        val stickerRows: Int = 2

        @JvmStatic
        val stickersPerPage: Int = stickerColumns * stickerRows

        @JvmStatic
        fun columnCount(): Int = emojiColumns

        @JvmStatic
        fun rowCount(): Int = emojiRows

        @JvmStatic
        fun pageSize(): Int = emojiPerPage
    }
}
