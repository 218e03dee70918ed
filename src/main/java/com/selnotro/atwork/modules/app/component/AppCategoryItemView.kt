/*
 * Inflates view_app_category_item into this LinearLayout and styles its tvAppCategory label by
 * whether it names the current category.
 */
package com.selnotro.atwork.modules.app.component

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.selnotro.atwork.oct.R
import kotlinx.android.synthetic.main.view_app_category_item.view.*

class AppCategoryItemView : LinearLayout {

    constructor(context: Context) : super(context)


    init {
        val inflate = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflate.inflate(R.layout.view_app_category_item, this)
    }

    @SuppressLint("ResourceAsColor")
    fun setCategoryName(name: String, currentTag : String) {
        tvAppCategory.text = name
        tvAppCategory.run {
            // The match ignores case, so "Games" matches the tag "games". The match gets white
            // bold text on green, and any other name gets plain tertiary text on the surface
            // background.
            if(name.equals(currentTag, true)){
                setTextColor(resolveColor(R.color.white))
                setBackgroundColor(resolveColor(R.color.bing_new_voice_recording_green))
                paint.isFakeBoldText = true
            }else{
                setTextColor(resolveColor(R.color.skin_tertiary_text))
                setBackgroundColor(resolveColor(R.color.skin_surface_background2_normal))
                paint.isFakeBoldText = false
            }
        }
    }

    private fun resolveColor(id : Int) : Int {
        // Resolves a color resource id to a color int using this view's context.
        return ContextCompat.getColor(context,id)
    }
}
