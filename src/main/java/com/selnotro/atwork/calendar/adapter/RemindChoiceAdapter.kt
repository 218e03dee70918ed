/*
 * Shows a single-choice list of reminder option strings and marks the row at selectedPosition with
 * a check image. Once a listener is set, tapping a row moves the selection, redraws all rows with
 * notifyDataSetChanged and then reports the position and row text. selectedPosition is the only
 * mutable state. setSelectedPosition changes it without a redraw, so callers outside the click
 * path must notify the adapter themselves.
 */
package com.selnotro.atwork.calendar.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.oct.R

class RemindChoiceAdapter(
    val items: ArrayList<String>,
    private val context: Context,
    private var selectedPosition: Int
) : RecyclerView.Adapter<RemindChoiceAdapter.RemindViewHolder>() {

    class RemindViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = itemView.findViewById(R.id.tvName)
        val choiceView: ImageView = itemView.findViewById(R.id.ivChoice)
        val itemLayout: RelativeLayout = itemView.findViewById(R.id.rlItem)
    }

    var clickListener: RemindClickListener? = null
        private set

    fun interface RemindClickListener {
        fun onItemClick(position: Int, item: String, value: String)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RemindViewHolder, position: Int) {
        val item = items[position]

        holder.nameView.text = item
        // Reset to GONE on every bind because holders are recycled. Without this, a check shown
        // for an earlier position would stay visible.
        holder.choiceView.visibility = View.GONE

        if (position == selectedPosition) {
            holder.choiceView.visibility = View.VISIBLE
        }

        holder.itemLayout.setOnClickListener {
            // The selection moves only while a listener is registered; without one, a tap changes
            // nothing.
            clickListener?.let {
                setSelectedPosition(position)
                notifyDataSetChanged()
                // The same row string is passed as both item and value.
                it.onItemClick(position, items[position], items[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RemindViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_remind_list,
            parent,
            false
        ) as RelativeLayout
        return RemindViewHolder(view)
    }

    fun setItemClickListener(itemClick: RemindClickListener) {
        clickListener = itemClick
    }

    fun setSelectedPosition(value: Int) {
        selectedPosition = value
    }
}
