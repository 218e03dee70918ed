package app.favorite.list

import android.view.View
import com.zhy.view.flowlayout.FlowLayout

/**
 * The tags a TagFlowLayout shows: one view per item, made by getView. `notifyDataChanged()` tells the layout that
 * the items or their look changed, and the layout makes its views again.
 */
abstract class TagAdapter<in T>(private val datas: List<T>?) {

    internal var onDataChanged: (() -> Unit)? = null

    val count: Int
        get() = datas?.size ?: 0

    abstract fun getView(parent: FlowLayout?, position: Int, tag: T): View

    internal fun viewAt(parent: FlowLayout, position: Int): View = getView(parent, position, datas!![position])

    fun notifyDataChanged() {
        onDataChanged?.invoke()
    }
}
