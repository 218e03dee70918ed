/*
 * Loads a workbench icon into an ImageView from one of three sources, chosen by a type string: a
 * media id turned into a URL, a plain URL, or the name of a bundled mipmap. ImageCacheHelper's
 * load record is checked first, so a view that already shows the same value is not loaded again.
 * The record is cleared when the value is empty, so that a later non-empty value loads.
 */
package com.selnotro.atwork.modules.workbench.component

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchImageType
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.utils.ImageCacheHelper
import com.selnotro.atwork.utils.ImageViewUtil
import com.w6s.ctxApp

fun loadIcon(
    imageView: ImageView,
    type: String?,
    iconValue: String?,
    defaultIconId: Int
) {
    if (StringUtils.isEmpty(iconValue)) {
        imageView.setImageResource(defaultIconId)
        ImageCacheHelper.clearLoadRecord(imageView)
        return
    }

    if (ImageCacheHelper.isLoaded(imageView, iconValue)) return

    imageView.visibility = View.VISIBLE

    // A type that parses to none of the three handled cases does nothing beyond making the view
    // visible above.
    when (WorkbenchImageType.parse(type)) {
        // Network loads skip the disk cache and show defaultIconId both while loading and on
        // failure.
        WorkbenchImageType.MEDIAID -> Glide.with(ctxApp)
            .load(ImageCacheHelper.getMediaUrl(iconValue))
            .placeholder(defaultIconId)
            .error(defaultIconId)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(imageView)
        WorkbenchImageType.URL -> Glide.with(ctxApp)
            .load(iconValue)
            .placeholder(defaultIconId)
            .error(defaultIconId)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(imageView)
        WorkbenchImageType.INNER -> loadInnerIcon(
            imageView,
            iconValue,
            defaultIconId
        )
        else -> {}
    }
}

private fun loadInnerIcon(view: ImageView, iconName: String?, defaultIconId: Int) {
    val res = ImageViewUtil.getMipmapResourceId(iconName)
    // A result of -1 from getMipmapResourceId is treated as no matching mipmap, so the default
    // icon is shown.
    if (-1 == res) {
        view.setImageResource(defaultIconId)
    } else {
        view.setImageResource(res)
    }
}
