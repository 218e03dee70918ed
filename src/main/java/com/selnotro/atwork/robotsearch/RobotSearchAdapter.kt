/*
 * RecyclerView adapter that shows robot suggestion keys as plain white text rows. setResults takes
 * a new list and puts a fixed prompt entry at position 0. onBindViewHolder turns each key's
 * placeholders into display text. Rows are bare TextViews created in code, so the view holder just
 * casts its item view.
 */
package com.selnotro.atwork.robotsearch

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.model.robot.RobotData
import com.selnotro.atwork.modules.search.model.SearchAction
import com.selnotro.atwork.oct.R
import com.w6s.AppContextHolder

class RobotSearchAdapter(items: ArrayList<RobotData>, context: Context) :
    RecyclerView.Adapter<RobotSearchAdapter.ItemViewHolder>() {

    companion object

    private var items: ArrayList<RobotData> = ArrayList()

    private var searchKeyLabel = "searchKey"

    private var searchAction = SearchAction.DEFAULT

    private var context: Context? = null

    init {
        this.items = items
        this.context = context
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Clears the text first so that a recycled row whose key is null shows nothing instead of the
     * previous row's text.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.textView.text = ""
        items[position].key?.let {

            // Fills the placeholders with sample values and turns the remaining braces into quotes
            var showString = it

            // Known placeholders are replaced first; any braces left after that become curly
            // quotes, so "{time}" shows as “time”.
            if (showString.contains("{应用}")){
                val replace = showString.replace("{应用}", "“移动考勤”")
                showString = replace
            }

            if (showString.contains("{用户}")){
                val replace = showString.replace("{用户}", "“张三”")
                showString = replace
            }

            if (showString.contains("{")){
                val replace = showString.replace("{", "“")
                showString = replace
            }

            if (showString.contains("}")){
                val replace = showString.replace("}", "”")
                showString = replace
            }

            holder.textView.text = showString

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = TextView(context)
        view.setTextColor(AppContextHolder.get().resources.getColor(com.selnotro.atwork.oct.R.color.white))
        // These values are raw pixels, not density-independent units.
        view.setPadding(16, 16, 16, 16)
        val holder = ItemViewHolder(view)
        return holder
    }

    /**
     * The passed list becomes the backing list and gets the prompt entry inserted at index 0, so
     * the caller's own list grows by one; the previous list is cleared before it is dropped.
     */
    fun setResults(resultList: ArrayList<RobotData>) {
        items.clear()
        this.items = resultList
        val robotData = RobotData()
        robotData.key = "您可以问我："
        this.items.add(0, robotData)

        notifyDataSetChanged()
    }


    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The cast holds because onCreateViewHolder only ever creates TextView rows.
         */
        val textView = itemView as TextView
    }

}
