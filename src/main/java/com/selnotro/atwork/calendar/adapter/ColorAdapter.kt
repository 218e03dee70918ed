/*
 * Binds each color string in the list to a row. The selected color is fixed when the adapter is
 * built, so a tap only reports the row's view, position and color to the listener and does not
 * move the check.
 */
package com.selnotro.atwork.calendar.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.calendar.schedule.CalendarColorMapper
import com.selnotro.atwork.oct.R

/** The palette colors as rows: a swatch, the color's name, and a check on the selected one. */
class ColorAdapter(private val colors: List<String>, private val context: Context, private val selectedColor: String) :
    RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {

    private var itemClickListener: ColorItemListener? = null

    interface ColorItemListener {
        fun onItemClick(v: View, position: Int, data: String)
    }

    class ColorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val colorView: ImageView = view.findViewById(R.id.ivColor)
        val nameView: TextView = view.findViewById(R.id.tvName)
        val checkView: ImageView = view.findViewById(R.id.ivCheck)
    }

    fun setItemClickListener(listener: ColorItemListener) {
        itemClickListener = listener
    }

    override fun getItemCount(): Int = colors.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder =
        ColorViewHolder(LayoutInflater.from(context).inflate(R.layout.item_color_list, parent, false))

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        val color = colors[position]
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so every
        // entry must be a valid color string.
        holder.colorView.setColorFilter(Color.parseColor(color))
        holder.nameView.text = CalendarColorMapper.getColorName(color)
        // The match ignores case, so "#ff8800" matches a selected "#FF8800". INVISIBLE keeps the
        // check's space on unselected rows.
        holder.checkView.visibility = if (color.equals(selectedColor, true)) View.VISIBLE else View.INVISIBLE
        // The lambda keeps the position and color of this bind, and rebinding the holder replaces
        // it.
        holder.itemView.setOnClickListener { itemClickListener?.onItemClick(it, position, color) }
    }
}
