/*
 * Shows a text favorite by putting the data's content string into one text view, found by
 * initViews, which must run before bindFavorite.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.oct.R
import org.json.JSONObject

class FavoriteTextItemView(context: Context) : FavoriteBaseItemView(context) {
    var ivText: TextView? = null

    override fun initViews(view: View?) {
        ivText = view?.findViewById(R.id.favorite_text)
    }

    override fun setupListeners() {

    }

    override fun bindFavorite(context: Context, favId: String, data: JSONObject, message: PostTypeMessage?) {
        // A missing content key gives an empty text rather than null.
        ivText?.text = data.optString("content", "")
    }

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_text
    }
}
