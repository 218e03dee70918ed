package com.selnotro.watermark.render

/**
 * What a watermark shows and how: the user's name and id, the colors, the space below the name
 * row and a second line of text. -1 (or white for the background) leaves the layout's own value.
 */
class WatermarkParams(
    userName: String?,
    userId: String?,
    avatarBorderColor: Int,
    avatarBorderWidthDp: Int,
    @JvmField val backgroundColor: Int,
    @JvmField val textColor: Int,
    textRotation: Int,
    secondText: String?
) {
    @JvmField
    val name: String? = userName

    @JvmField
    val account: String? = userId

    /** The space below the name row in px; -1 keeps the layout's. */
    @JvmField
    val bottomMargin: Int = avatarBorderWidthDp

    /** The text's opacity in (0, 1]; other values take the default. */
    @JvmField
    val textAlpha: Float = textRotation.toFloat()

    /** The text size in sp, for text drawn straight onto a photo. */
    @JvmField
    val textSize: Float = DEFAULT_TEXT_SIZE_SP

    @JvmField
    val additionalValue: String? = secondText

    companion object {
        const val DEFAULT_TEXT_SIZE_SP = 14f
    }
}
