/*
 * Gives favorites of an unrecognised kind an item built from the item_favorite_unknown layout.
 * bindFavorite reads nothing from the data, so the item looks the same for every favorite.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.oct.R
import org.json.JSONObject

class FavoriteUnknownItemView(context: Context) : FavoriteBaseItemView(context) {
    var ivText: TextView? = null

    override fun initViews(view: View?) {
        ivText = view?.findViewById(R.id.favorite_text)
    }

    override fun setupListeners() {

    }

    override fun bindFavorite(context: Context, favId: String, data: JSONObject, message: PostTypeMessage?) {
    }

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_unknown
    }
}
