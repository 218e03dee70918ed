/*
 * Turns image references into prefixed strings and then displays them or builds drawables from
 * them. buildImageUri encodes one of several sources as a schemed string, and resolveScheme
 * recognises the prefix. displayImage hands file, web, asset and media references to ImageLoader,
 * and builds icon and inner-resource drawables through createDrawable. Size and tint come from
 * DisplayInfo, and displayImage may write the view's current icon size into it before
 * createDrawable reads it.
 */
package com.selnotro.atwork.utils

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView
import com.mikepenz.iconics.utils.backgroundColorInt
import com.mikepenz.iconics.utils.colorInt
import com.mikepenz.iconics.utils.roundedCornersPx
import com.mikepenz.iconics.IconicsDrawable

/**
 * Bounds are set as a square only when a positive size is resolved. The integer tint is applied
 * after the resource tint, so it wins when both are set. Returns the same drawable.
 */
fun Drawable.cookDrawable(context: Context, displayInfo: DisplayInfo): Drawable{
    if(0 < displayInfo.resolvedSizePx){
        this.setBounds(0,0,displayInfo.resolvedSizePx.toInt(),displayInfo.resolvedSizePx.toInt())
    }
    displayInfo.tintColorRes?.let {
        this.setTint(SkinResources.getColor(context, it))
    }
    displayInfo.tintColorInt?.let {
        this.setTint(it)
    }
    return this
}

fun displayImage(view: ImageView?, displayInfo: DisplayInfo) {
    view ?: return
    displayInfo.displayText?.let { resource ->
        resolveScheme(resource)?.let { scheme ->
            // only the media scheme is stripped, other uris go to the loader as they are
            val content = resource.substringAfter("mediaId://")
            when (scheme) {
                "file://" -> {
                    ImageLoader.loadImage(content, view, displayInfo.imageLoaderOptions)
                }
                "http://", "https://" -> {
                    ImageLoader.loadImage(content, view, displayInfo.imageLoaderOptions)
                }
                "assets://" -> {
                    ImageLoader.loadImage(content, view, displayInfo.imageLoaderOptions)
                }
                "mediaId://" -> {
                    ImageLoader.loadMediaImage(content, view, displayInfo.imageLoaderOptions)
                }
                "icf://", "iconfont://" -> {
                    view.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    // A size of -1 means it is not yet resolved. If the view already shows an
                    // IconicsDrawable, that icon's pixel width is stored so the new icon keeps the
                    // same size when createDrawable reads it below.
                    if (-1f == displayInfo.resolvedSizePx) {
                        (view as? W6sIconicImageView)?.drawable?.let {
                            (it as? IconicsDrawable)?.let { iconDrawable ->
                                displayInfo.resolvedSizePx = iconDrawable.sizeXPx.toFloat()
                            }
                        }
                    }
                    view.setImageDrawable(createDrawable(view.context, displayInfo))
                }
                "inner://" -> {
                    view.setImageDrawable(createDrawable(view.context, displayInfo))
                }
                else -> {}
            }
        }
    }

}

fun buildImageUri(resId: Int = -1, iconfont: String? = null, innerResId: Int = -1, mediaId: String? = null, url: String? = null): String? {
    return when {
        resId.isValidResId() -> "icf://${resId}"
        !StringUtils.isEmpty(iconfont) -> "iconfont://$iconfont"
        innerResId.isValidResId() -> "inner://${innerResId}"
        !StringUtils.isEmpty(mediaId) -> "mediaId://${mediaId}"
        else -> url
    }
}

fun buildImageUriShort(resId: Int, iconfont: String?, innerResId: Int, mediaId: String?): String? {
    return buildImageUri(resId, iconfont, innerResId, mediaId)
}

fun createDrawable(context: Context, displayInfo: DisplayInfo): Drawable? {
    return displayInfo.displayText?.let { content ->
        resolveScheme(content)?.let { scheme ->
            val path = content.substringAfter(scheme)
            when (scheme) {
                "file://", "http://", "https://", "assets://" -> {
                    val bitmap = ImageLoader.loadBitmapSync(path)
                    BitmapDrawable(context.resources, bitmap)
                }
                "mediaId://" -> {
                    val bitmap = ImageLoader.loadBitmapByMediaSync(path)
                    BitmapDrawable(context.resources, bitmap)
                }
                "icf://" -> {
                    // A numeric icf path is a string resource whose value is the icon name.
                    // Otherwise the path itself is used as the name.
                    val resId = path.toIntOrNull()
                    if (resId != null) {
                        createIconDrawable(context, context.getString(resId), displayInfo)
                    } else {
                        createIconDrawable(context, path, displayInfo)
                    }
                }
                "iconfont://" -> {
                    createIconDrawable(context, path, displayInfo)
                }
                "inner://" -> {
                    // A numeric path is a drawable id. Otherwise the path is looked up as a mipmap
                    // name in the app's own package.
                    val resId = path.toIntOrNull()
                    if (resId != null) {
                        (context.getDrawable(resId))?.cookDrawable(context, displayInfo)
                    } else {
                        context.getDrawable(context.resources.getIdentifier(path, "mipmap", context.packageName))?.cookDrawable(context, displayInfo)
                    }
                }
                else -> null
            }
        }
    }
}

private fun createIconDrawable(context: Context, iconName: String, displayInfo: DisplayInfo): IconicsDrawable? {
    // A positive size requests an icon of exactly that many pixels, and otherwise the skin's
    // default size is used. Each integer colour is set after its resource counterpart, so the
    // integer value takes precedence.
    return (if (0 < displayInfo.resolvedSizePx) {
        SkinResources.getIconDrawablePx(context, iconName, displayInfo.resolvedSizePx.toInt())
    } else {
        SkinResources.getIconDrawable(context, iconName)
    })?.apply {
        displayInfo.tintColorRes?.let { this.colorInt = SkinResources.getColor(context, it) }
        displayInfo.tintColorInt?.let { this.colorInt = it }
        displayInfo.iconfontBgColorRes?.let { this.backgroundColorInt = SkinResources.getColor(context, it) }
        displayInfo.iconfontBgColorInt?.let { this.backgroundColorInt = it }
        displayInfo.iconfontPaddingPx?.let { this.paddingPx = it }
        displayInfo.iconfontCornerRadius?.let { this.roundedCornersPx = it }
        displayInfo.iconOffsetXPx?.let { this.iconOffsetXPx = it }
        displayInfo.iconOffsetYPx?.let { this.iconOffsetYPx = it }
    }
}

fun resolveScheme(resource: String): String? {
    // Prefixes are matched case-sensitively at the start. None is a prefix of another, so the list
    // order does not change the result.
    val schemes = listOf("iconfont://", "mediaId://", "file://", "assets://", "http://", "https://", "inner://", "icf://")
    return schemes.firstOrNull { resource.startsWith(it) }
}

/**
 * Both 0 and -1 mean no resource was given.
 */
private fun Int.isValidResId(): Boolean = this != -1 && this != 0
