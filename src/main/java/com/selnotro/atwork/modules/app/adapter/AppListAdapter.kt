package com.selnotro.atwork.modules.app.adapter

import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.ImageDisplayHelper
import com.nostra13.universalimageloader.core.DisplayImageOptions

/**
 * The app list's image settings; the pin list's image messages show their images with them too.
 */
class AppListAdapter {

    companion object {
        /** Images kept in memory and on disk, a grey placeholder while loading and when missing. */
        fun displayOptions(): DisplayImageOptions = ImageDisplayHelper.getDefaultOptions(R.mipmap.loading_gray_holding, R.mipmap.loading_gray_holding)
    }
}
