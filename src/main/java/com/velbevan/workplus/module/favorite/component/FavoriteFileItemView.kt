/*
 * Renders a favorited file from the favorite's extra JSON rather than from the post message. The
 * name picks an icon by extension and is shown with a formatted size. initViews looks up the three
 * views from the inflated layout, and bindFavorite fills them.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.oct.R
import fileicons.DocFileIcons
import com.selnotro.atwork.infrastructure.utils.FileUtil as FileSizeUtils
import org.json.JSONObject

class FavoriteFileItemView : FavoriteBaseItemView {
    constructor(context: Context) : super(context)
    var ivFileImg: ImageView? = null
    var tvFileName: TextView? = null
    var tvFileSize: TextView? = null

    override fun initViews(view: View?) {
        ivFileImg = view?.findViewById(R.id.favorite_file_img)
        tvFileName = view?.findViewById(R.id.favorite_file_title)
        tvFileSize = view?.findViewById(R.id.favorite_file_size)
    }

    override fun setupListeners() {
    }

    override fun bindFavorite(context: Context, favId: String, data: JSONObject, message: PostTypeMessage?) {
        // A missing name becomes an empty string, and a missing size becomes 0.
        val name = data.optString("name", "")
        var ext = ""
        // The extension is the text after the last dot: "report.final.pdf" gives "pdf", "notes."
        // gives an empty string, and a name with no dot keeps ext empty.
        if (name.contains(".")) {
            val splits = name.split(".").toTypedArray()
            ext = splits[splits.size - 1]
        }
        ivFileImg?.setImageResource(DocFileIcons.getIcon(ext))
        tvFileName?.text = name
        tvFileSize?.text = FileSizeUtils.formatFileSize(data.optLong("size"))
    }

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_file
    }

}
