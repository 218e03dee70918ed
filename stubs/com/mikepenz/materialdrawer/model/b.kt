/*
 * Stand-in for MaterialDrawer's base drawer item (its AbstractDrawerItem), under the shortened name
 * com.mikepenz.materialdrawer.model.b that the app's items extend. The served MaterialDrawer (7.0.0) binds
 * otherwise (a keyed tag, no enabled or selected state on the view) and hashes by identifier, so it can't take over.
 * Only the members the app's items call: the item's type and layout (getType, k), the holder made
 * from a view of that layout (y), binding (n) and the post-bind hook (A).
 */
package com.mikepenz.materialdrawer.model

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class b<Item : b<Item, VH>, VH : RecyclerView.ViewHolder> {

    var isEnabled = true

    var isSelected = false

    /** Told each bound item with its view, after n has bound it. */
    var onPostBindViewListener: ((Item, View) -> Unit)? = null

    abstract fun getType(): Int

    /** The item's layout. */
    abstract fun k(): Int

    /** Makes the holder for a view of the item's layout. */
    abstract fun y(v: View): VH

    /** Binds the item to the holder: its view takes the item's enabled and selected state and keeps the item as its tag. */
    open fun n(holder: VH, payloads: List<Any>) {
        holder.itemView.tag = this
        holder.itemView.isEnabled = isEnabled
        holder.itemView.isSelected = isSelected
    }

    /** Called by an item once its view is bound. */
    fun A(drawerItem: Item, view: View) {
        onPostBindViewListener?.invoke(drawerItem, view)
    }
}
