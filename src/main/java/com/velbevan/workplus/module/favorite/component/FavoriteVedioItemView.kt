/*
 * Shows a video favorite as a still image: the data's content string is Base64-decoded, and the
 * bytes go to FavoriteManager.showFavoriteImage.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.utils.crypto.Base64Util
import com.selnotro.atwork.manager.FavoriteManager
import com.selnotro.atwork.oct.R
import org.json.JSONObject

class FavoriteVedioItemView(context: Context) : FavoriteBaseItemView(context) {
    var ivVideoImg: ImageView? = null

    override fun initViews(view: View?) {
        ivVideoImg = view?.findViewById(R.id.favorite_video_img)
    }

    override fun setupListeners() {

    }

    override fun bindFavorite(context: Context, favId: String, data: JSONObject, message: PostTypeMessage?) {
        data.optString("local_file_path", "")
        // Empty strings go in for the media id and thumbnail id, and false for the GIF flag.
        // Unlike the image view, the decoded content is the only image source this view supplies.
        val content = Base64Util.decode(data.optString("content"))
        FavoriteManager.getInstance().showFavoriteImage(context, favId, "", "", content, false, ivVideoImg)
    }

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_video
    }
}
