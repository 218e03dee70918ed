/*
 * Renders string tags for a TagFlowLayout as bold TextViews, styled as selected or unselected
 * according to a selection list the adapter keeps; toggleTag adds a tag to that list or removes
 * it.
 */
package app.favorite.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.selnotro.atwork.oct.R
import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.w6s.AppContextHolder
import com.zhy.view.flowlayout.FlowLayout
import app.favorite.list.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class FavoriteTagAdapter(
    private val context: Context, private val inflater: LayoutInflater,
    list: MutableList<String>?, private val flowLayout: TagFlowLayout?
) :
    TagAdapter<String?>(list) {
    /**
     * Holds the selected tag texts; toggleTag never adds one that is already present, so each tag
     * appears at most once.
     */
    private val selectedTags: MutableList<String> = java.util.ArrayList()
    override fun getView(parent: FlowLayout?, position: Int, tag: String?): View {
        // Inflated against flowLayout for its layout params but not attached to it.
        val view = inflater.inflate(
            R.layout.flag_adapter,
            flowLayout, false
        ) as TextView
        view.text = tag
        val tp = view.paint
        tp.isFakeBoldText = true
        // The style is chosen each time the view is built; a null tag is never in the list, so it
        // shows as unselected.
        if (selectedTags.contains(tag)) {
            view.setBackground(
                SkinResources.getDrawable(AppContextHolder.getContext(), R.drawable.skin_shape_secondary_radius_4)
            )
            view.setTextColor(SkinResources.getColor(AppContextHolder.getContext(), R.color.skin_common_background0))
        } else {
            view.background = SkinResources
                .getDrawable(AppContextHolder.getContext(), R.drawable.skin_shape_common_background0_diver0_stroke)
            view.setTextColor(SkinResources.getColor(AppContextHolder.getContext(), R.color.skin_primary_text))
        }
        return view
    }

    fun toggleTag(tagStr: String) {
        // Changes only the list; a tag's look updates the next time getView builds its view.
        if (selectedTags.contains(tagStr)) {
            selectedTags.remove(tagStr)
        } else {
            selectedTags.add(tagStr)
        }
    }
}
