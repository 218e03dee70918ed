package com.selnotro.atwork.utils

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView
import com.nostra13.universalimageloader.core.DisplayImageOptions

/**
 * The -1 defaults on iconfontRes, iconRes and the size fields mean "not set". As data-class body
 * properties, resolvedSizePx and displayText are left out of equals, hashCode, toString and copy.
 */
data class DisplayInfo(
    private val _resource: String? = null,
    var ivIcf: W6sIconicImageView? = null,
    var iconfontRes: Int = -1,
    var iconfontStr: String? = null,
    @ColorInt var iconfontBgColorInt: Int? = null,
    @ColorRes var iconfontBgColorRes: Int? = null,
    var iconfontCornerRadius: Float? = null,
    var iconfontPaddingPx: Int? = null,
    var iconOffsetXPx: Int? = null,
    var iconOffsetYPx: Int? = null,
    var iconRes: Int = -1,
    var mediaId: String? = null,
    var url: String? = null,

    @ColorInt var tintColorInt: Int? = null,
    @ColorRes var tintColorRes: Int? = null,
    private var _sizePx: Float = -1f,
    var sizeDp: Float = -1f,
    var sizeXPx: Float = -1f,
    var sizeYPx: Float = -1f,
    var imageLoaderOptions: DisplayImageOptions? = null,
    /** An icon font's colour, size (sp) and background colour, as the app grid names them. */
    private val textColor: Int? = null,
    private val textSize: Float? = null,
    private val bg: Int? = null,
    /** The icon font, the image shown without it and the size (px), as the favorites name them. */
    private val textResId: Int? = null,
    private val rightDrawableResId: Int? = null,
    private val rightDrawableSize: Float? = null,
    private val iconFontRes: Int? = null,
    private val defaultImageRes: Int? = null,
    private val iconFontSize: Float? = null,
    /** The image and the icon font, as the main screen's popup names them. */
    private val imageResId: Int? = null,
    private val iconfontResId: Int? = null
) {
    init {
        textColor?.let { if (null == tintColorInt) tintColorInt = it }
        textSize?.let { if (-1f == sizeDp) sizeDp = it }
        bg?.let { if (null == iconfontBgColorInt) iconfontBgColorInt = it }
        (textResId ?: iconFontRes ?: iconfontResId)?.let { if (-1 == iconfontRes) iconfontRes = it }
        (rightDrawableResId ?: defaultImageRes ?: imageResId)?.let { if (-1 == iconRes) iconRes = it }
        (rightDrawableSize ?: iconFontSize)?.let { if (-1f == _sizePx) _sizePx = it }
    }

    /** The icon's tint, as the favorites name it. */
    var rightDrawableTintColor: Int?
        get() = tintColorInt
        set(value) {
            tintColorInt = value
        }

    // An explicit px size wins; otherwise the size is derived from sizeDp
    var resolvedSizePx: Float = -1f
        get() {
            if (-1f != field) {
                return field
            }

            // Converted again on every read, not cached, so later changes to sizeDp take effect.
            return if (-1f != sizeDp) {
                DensityUtil.dpToPx(sizeDp).toFloat()
            } else {
                // Stays -1f when neither size is set.
                field
            }
        }

    init {
        // The constructor px size is written into the backing field here, so it overrides the -1f
        // initializer and takes priority over sizeDp.
        resolvedSizePx = _sizePx
    }

    // Falls back to an uri built from the icon settings when no resource is set
    var displayText: String? = _resource
        get() {
            return if (!StringUtils.isEmpty(field)) {
                field
            } else {
                // Rebuilt on every read from the current icon fields.
                buildImageUri(iconfontRes, iconfontStr, iconRes, mediaId, url)
            }
        }

    /** Sets the text the image is drawn from, as the list rows build it. */
    fun setText(text: String?) {
        displayText = text
    }
}
