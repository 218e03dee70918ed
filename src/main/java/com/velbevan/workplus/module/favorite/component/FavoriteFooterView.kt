/*
 * Footer whose single text view reports two byte counts, one for files and one for images,
 * formatted into the fav_total_cost string resource.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.infrastructure.utils.FileUtil as FileSizeUtils

class FavoriteFooterView : LinearLayout {
    var footer: View? = null
    var footerText: TextView? = null

    constructor(context: Context?) : super(context) {
        // A null context makes this cast fail, so callers must pass one.
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        footer = inflater.inflate(R.layout.view_favorite_footer, this)
        footerText = footer?.findViewById(R.id.favorite_cost_view)
    }

    fun setFooterText(fileSize: Long, imageSize: Long) {
        // The formatted file size fills the first placeholder and the image size the second.
        val text = context.getString(R.string.fav_total_cost).format(
            FileSizeUtils.formatFileSize(fileSize),
            FileSizeUtils.formatFileSize(imageSize)
        )
        footerText?.text = text
    }
}
