/*
 * Shows an image favorite by collecting its image details from the JSON data and passing the
 * rendering to FavoriteManager.showFavoriteImage. initViews must run before bindFavorite, because
 * binding reads the ImageView that initViews looks up.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.velbevan.cache.FavoriteCache
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.utils.FileCacheUtil
import com.selnotro.atwork.manager.FavoriteManager
import com.selnotro.atwork.oct.R
import com.w6s.model.favorite.Favorite
import org.json.JSONObject

class FavoriteImageItemView(context: Context) : FavoriteBaseItemView(context) {


    var ivFavoriteImg: ImageView? = null

    override fun initViews(view: View?) {
        ivFavoriteImg = view?.findViewById(R.id.favorite_img)
    }

    override fun setupListeners() {

    }

    /**
     * Image bytes come from the file cache, keyed by the cached favorite's ownerId. If the
     * favorite is not cached or no bytes are found, the bytes of the content string are used
     * instead, and a missing content gives an empty array.
     */
    override fun bindFavorite(context: Context, favid: String, data: JSONObject, message: PostTypeMessage?) {
        val media_id = data.optString("media_id", "")
        val favorite: Favorite? = FavoriteCache.getInstance().getFavorite(favid)
        var fileData = favorite?.run { FileCacheUtil.getFileBytes(context, this.ownerId) }
        if (null == fileData) {
            val filePath = data.optString("content")
            fileData = filePath.toByteArray()
        }

        val thumbnailMediaId = data.optString("thumbnail_media_id", "")
        // Only is_gif equal to 1 counts as a GIF; a missing key reads as 0.
        val isGif = data.optInt("is_gif", 0) == 1
        FavoriteManager.getInstance().showFavoriteImage(context, favid, media_id, thumbnailMediaId, fileData, isGif, ivFavoriteImg)
    }

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_image
    }
}
