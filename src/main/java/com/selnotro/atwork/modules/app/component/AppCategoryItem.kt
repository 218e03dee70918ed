/*
 * Shows a grid of category names inside a single item. One AppCategoryAdapter is built over
 * categories, and each bind attaches it to the holder's AppCategoryRecyclerview with a two-column
 * grid. A tap on a cell is looked up by position in categories and passed to the
 * OnCategoryClickListener as that category string. updateCategories and refreshSelection change
 * the list or the current tag and then notify the adapter so the grid redraws.
 */
package com.selnotro.atwork.modules.app.component

import android.content.Context
import android.os.Build
import android.view.MotionEvent
import android.view.View
import androidx.annotation.RequiresApi
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.infrastructure.utils.LogUtil2
import com.selnotro.atwork.modules.app.adapter.AppCategoryAdapter
import com.selnotro.atwork.oct.R
import com.mikepenz.materialdrawer.model.b

/**
 * 通用应用 侧边栏 模块，应用分类Item设计
 */
class AppCategoryItem(context : Context, datas : ArrayList<String>,itemClickListener : OnCategoryClickListener) : b<AppCategoryItem, AppCategoryItem.CategoryViewHolder>() {
    private val clickListener = itemClickListener

    /**
     * This is the same list object passed in as datas, so updateCategories changes the caller's
     * list in place; the private setter keeps the reference fixed.
     */
    var categories = datas
        private set

    private val adapter = AppCategoryAdapter(context, categories)

    init {
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                // The position is used directly as an index into categories, so it is only correct
                // while the adapter's rows follow this list's order.
                clickListener.onCategorySelected(categories[i])
            }
        })
    }

    class CategoryViewHolder(view : View) : RecyclerView.ViewHolder(view){
        val rootView = view
        val recyclerView: AppCategoryRecyclerview = view.findViewById(R.id.rv_category_item)
    }


    interface OnCategoryClickListener{
        fun onCategorySelected(category : String)
    }

    override fun getType(): Int {
       return R.id.material_drawer_profile_item_divider
    }

    override fun k(): Int {
       return R.layout.view_app_slider_item
    }

    private object ConsumeTouchListener: View.OnTouchListener  {
        override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
            LogUtil2.log("hello", "holder view on touch")
            // Returning true marks every event as handled here, so the root view's own click
            // handling never runs.
            return true
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun n(holder : CategoryViewHolder, payloads : List<Any>)
    {
        super.n(holder, payloads)
        holder.rootView.setOnTouchListener(ConsumeTouchListener)
       val ctx =  holder.itemView.getContext()
       // The item view id is set to this item's hashCode on every bind.
       holder.itemView.id = hashCode()
        holder.rootView.isClickable = false
        holder.rootView.isEnabled = false
        holder.rootView.minimumHeight = 1

        val rvCategories = holder.recyclerView
        rvCategories.adapter = adapter
        // A new two-column layout manager is created on each bind instead of being reused.
        rvCategories.layoutManager = GridLayoutManager(rvCategories.context, 2)
        adapter.notifyDataSetChanged()



        ViewCompat.setImportantForAccessibility(
            holder!!.rootView,
            ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO
        )
        A(this, holder!!.itemView)
    }


     override fun y(v : View ) : CategoryViewHolder
    {
        return  CategoryViewHolder(v)
    }

    fun updateCategories(newDatas : ArrayList<String>, currentTag : String) {
        // The copy is taken first, so passing categories itself as newDatas does not leave it
        // empty: clear() would otherwise empty the source before addAll.
        val items = ArrayList(newDatas)
        categories.clear()
        categories.addAll(items)
        // The tag is set before the notify so that the redraw uses the new highlight.
        adapter.setCurrentTag(currentTag)
        adapter.notifyDataSetChanged()
    }

    fun refreshSelection(currentTag: String) {
        adapter.setCurrentTag(currentTag)
        adapter.notifyDataSetChanged()
    }

}
