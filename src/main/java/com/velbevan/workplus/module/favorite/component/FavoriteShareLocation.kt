/*
 * Shows a shared location favorite by writing the place name and address from the data's
 * share_message object into two text views. initViews finds those views and must run before
 * binding.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.oct.R
import org.json.JSONObject

class FavoriteShareLocation(context: Context) : FavoriteBaseItemView(context) {
    var tvLocationAoi: TextView? = null
    var tvLocationAddr: TextView? = null
    var ivLocationImg: ImageView? = null
    /**
     * Glide request options built once per view: memory caching stays on, the disk cache keeps
     * transformed resources, and the gray loading image shows for null models and on errors.
     */
    val options: RequestOptions = RequestOptions()
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .fallback(R.mipmap.loading_gray_holding)
            .error(R.mipmap.loading_gray_holding)

    override fun initViews(view: View?) {
        tvLocationAoi = view?.findViewById(R.id.favorite_location_title)
        tvLocationAddr = view?.findViewById(R.id.favorite_location_addr)
        ivLocationImg = view?.findViewById(R.id.favorite_location_img)
    }

    override fun setupListeners() {

    }

    override fun bindFavorite(context: Context, favId: String, data: JSONObject, message: PostTypeMessage?) {
        val shareJsonObject: JSONObject? = data.optJSONObject("share_message")
        // A missing share_message leaves both texts untouched; missing keys give empty strings.
        if(shareJsonObject != null) {
            tvLocationAoi?.text = shareJsonObject.optString("name", "")
            tvLocationAddr?.text = shareJsonObject.optString("address", "")
        }

    }

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_share_location
    }
}
