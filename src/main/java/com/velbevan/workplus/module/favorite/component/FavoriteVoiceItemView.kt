/*
 * Shows a voice favorite as its duration followed by a double-quote mark, in one text view found
 * by initViews.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.oct.R
import org.json.JSONObject

class FavoriteVoiceItemView(context: Context) : FavoriteBaseItemView(context) {
    var ivVoiceText: TextView? = null

    override fun initViews(view: View?) {
        ivVoiceText = view?.findViewById(R.id.favorite_voice_text)
    }

    override fun setupListeners() {

    }

    override fun bindFavorite(context: Context, favId: String, data: JSONObject, message: PostTypeMessage?) {
        // A duration of 12 shows as 12"; a missing or non-numeric duration shows 0".
        ivVoiceText?.text = data.optInt("duration", 0).toString() + "\""
    }

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_voice
    }
}
