/*
 * Feeds Favorite items to a list view with an optional selection mode. getView builds a fresh row
 * from FavoriteItemViewFactory for each position. Each selection change calls
 * notifyDataSetChanged, so every row is rebuilt with its checkbox visibility taken from
 * selectionMode and its checked state from selected.
 */
package app.favorite.list

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.velbevan.workplus.module.favorite.component.FavoriteItemViewFactory
import com.w6s.model.favorite.Favorite

class FavoriteListAdapter(private val ctx: Context): BaseAdapter() {

    private var selectionMode = false
    private var favorites: MutableList<Favorite>? = null
    private var longClickListener: OnFavoriteLongClickListener? = null
    /**
     * JvmName gives this getter a JVM name other than getSelected, which would clash with the
     * explicit getSelected() below.
     */
    @get:JvmName("selectedFavorites") val selected = mutableListOf<Favorite>()

    override fun getItem(position: Int): Favorite {
        // Throws when no list has been set; getCount then returns 0, so the view does not ask for
        // items.
        return favorites!![position]
    }

    override fun getItemId(position: Int): Long {
        return getItem(position).favoriteId.hashCode().toLong()
    }

    fun getSelected(): MutableList<Favorite> {
        return selected
    }

    fun clear() {
        favorites = mutableListOf()
        notifyDataSetChanged()
    }

    fun setFavorites(favorites: MutableList<Favorite>?) {
        // The list must not be null; an empty list returns early and leaves the current items
        // shown.
        if (favorites!!.isEmpty()) {
            return
        }
        this.favorites = favorites
        notifyDataSetChanged()
    }

    fun setLongClickListener(listener: OnFavoriteLongClickListener?) {
        longClickListener = listener
    }

    fun toggleSelection(favorite: Favorite) {
        // Membership uses Favorite equality, so the same item is never added twice, and a second
        // toggle removes it.
        if (selected.contains(favorite)) {
            selected.remove(favorite)
        } else {
            selected.add(favorite)
        }
        notifyDataSetChanged()
    }

    fun setSelectionMode(enabled: Boolean) {
        this.selectionMode = enabled
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return favorites?.size ?: 0
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun getItemViewType(position: Int): Int {
        return FavoriteItemViewFactory.getViewType(getItem(position))
    }

    override fun getViewTypeCount(): Int {
        // getItemViewType must return values from 0 up to this count minus one.
        return 21
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val favorite = getItem(position)
        val itemView = FavoriteItemViewFactory.instance.createItemView(ctx, favorite)
        itemView.onFavoriteListItemLongClickListener = longClickListener
        itemView.setFavorite(ctx, favorite)
        itemView.setCbToggleVisible(this.selectionMode)
        itemView.setChecked(selected.contains(favorite))
        return itemView
    }

    interface OnFavoriteLongClickListener {
        fun onItemLongClick(favorite: Favorite?)
    }
}
