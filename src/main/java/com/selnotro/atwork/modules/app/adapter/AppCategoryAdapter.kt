/*
 * Lists category names, each shown in an AppCategoryItemView that is built in code and not
 * inflated from a layout id. Every bind passes both the item and the current tag to the view. For
 * that reason setCurrentTag has to rebind every row so that each view sees the new tag.
 */
package com.selnotro.atwork.modules.app.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.app.component.AppCategoryItemView
import java.util.ArrayList

class AppCategoryAdapter(private val context: Context, private val datas: ArrayList<String>) : BaseQuickAdapter<String, AppCategoryAdapter.AppCategoryVH>(-1, datas) {
    private var currentTag = ""

    override fun convert(vh: AppCategoryVH?, item: String) {
        // A null holder is skipped by the safe calls, so nothing is bound for it.
        vh?.categoryItemView?.setCategoryName(item, currentTag)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): AppCategoryVH {
        return AppCategoryVH(AppCategoryItemView(context))
    }

    fun setCurrentTag(currentTag: String) {
        this.currentTag = currentTag
        notifyDataSetChanged()
    }


    class AppCategoryVH(view: View) : BaseViewHolder(view) {
        /**
         * The cast succeeds because onCreateDefViewHolder only ever wraps an AppCategoryItemView.
         */
        val categoryItemView = view as AppCategoryItemView
    }
}
