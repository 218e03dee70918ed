package com.selnotro.atwork.modules.dropbox.component

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.model.dropbox.ShareItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** One shared file on the share list: its name and the time it was shared. */
class DropboxShareItem(context: Context) : LinearLayout(context) {

    val nameView = TextView(context)

    val timeView = TextView(context)

    init {
        orientation = VERTICAL
        addView(nameView)
        addView(timeView)
    }

    fun setShareItem(shareItem: ShareItem) {
        nameView.text = shareItem.fileName
        timeView.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(shareItem.shareTime))
    }
}
