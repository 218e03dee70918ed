/*
 * Shows a shared link favorite, with the share_message object in the data supplying a thumbnail, a
 * title and a summary. bindFavorite needs initViews to have run first, since it forces the image
 * view non-null and throws if the layout had no favorite_link_img.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.ImageLoader
import com.selnotro.atwork.utils.ImageViewUtil
import com.nostra13.universalimageloader.core.DisplayImageOptions
import org.json.JSONObject

class FavoriteLinkItemView(context: Context) : FavoriteBaseItemView(context) {
    var ivLinkImg: ImageView? = null
    var tvLinkTitle: TextView? = null
    var tvLinkSummary: TextView? = null

    override fun initViews(view: View?) {
        ivLinkImg = view?.findViewById(R.id.favorite_link_img)
        tvLinkTitle = view?.findViewById(R.id.favorite_link_title)
        tvLinkSummary = view?.findViewById(R.id.favorite_link_summy)
    }

    override fun setupListeners() {

    }

    override fun bindFavorite(context: Context, favId: String, data: JSONObject, message: PostTypeMessage?) {
        val shareJsonObject: JSONObject? = data.optJSONObject("share_message")
        // Without a share_message object, nothing is written to the views.
        if(shareJsonObject != null) {
            val imgPath = shareJsonObject.optString("avatar", "")
            val options: DisplayImageOptions = rectOptions
            // rectOptions is a getter, so each bind builds a new options object. The same
            // default_link image stands in for an empty URI, during loading and on failure.
            ImageLoader.displayImage(imgPath, ivLinkImg!!, options)
            ImageViewUtil.setRoundedOutline(ivLinkImg, 8.0f)
            tvLinkTitle?.text = shareJsonObject.optString("title", "")
            // The summary falls back from summary to digest to url. For example, an empty summary
            // with digest "News" shows "News", and if all three are empty the text is empty.
            var summary = shareJsonObject.optString("summary", "")
            if (TextUtils.isEmpty(summary)) {
                summary = shareJsonObject.optString("digest", "")
            }
            if (TextUtils.isEmpty(summary)) {
                summary = shareJsonObject.optString("url", "")
            }
            tvLinkSummary?.text = summary
        }
    }

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_link
    }

    val rectOptions: DisplayImageOptions
        get() {
            val builder = DisplayImageOptions.Builder()
            builder.cacheInMemory(true)
            builder.cacheOnDisk(true)
            builder.showImageForEmptyUri(R.mipmap.default_link)
            builder.showImageOnLoading(R.mipmap.default_link)
            builder.showImageOnFail(R.mipmap.default_link)
            return builder.build()
        }
}
