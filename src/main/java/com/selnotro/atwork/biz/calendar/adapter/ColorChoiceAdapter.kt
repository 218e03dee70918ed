package com.selnotro.atwork.biz.calendar.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ImageView
import com.selnotro.atwork.calendar.schedule.CalendarColorMapper
import com.selnotro.atwork.oct.R

/**
 * The palette as a grid of swatches, by color key (red, org, yel, green, blue, purple, brown,
 * deep_blue); the one selected is drawn full, the others faded. A tap tells the listener the
 * color's hex value.
 */
class ColorChoiceAdapter(colorNames: List<String>, private val context: Context) : BaseAdapter() {

    private var colorNames: List<String> = colorNames
    private var selectedColor = ""
    private var resultListener: ColorSelectListener? = null

    interface ColorSelectListener {
        fun onResult(colorStr: String)
    }

    fun setColors(colorNames: List<String>, selectedColor: String) {
        this.colorNames = colorNames
        this.selectedColor = selectedColor
        notifyDataSetChanged()
    }

    fun setResultListener(listener: ColorSelectListener) {
        resultListener = listener
    }

    override fun getCount(): Int = colorNames.size

    override fun getItem(position: Int): String = hexOf(colorNames[position])

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView as ImageView? ?: ImageView(context).apply {
            val size = (36 * context.resources.displayMetrics.density).toInt()
            layoutParams = AbsListView.LayoutParams(size, size)
            setImageResource(R.drawable.rect_bg_calendar_color)
        }
        val color = getItem(position)
        view.setColorFilter(Color.parseColor(color))
        view.alpha = if (color.equals(selectedColor, true)) 1f else 0.6f
        view.setOnClickListener {
            selectedColor = color
            notifyDataSetChanged()
            resultListener?.onResult(color)
        }
        return view
    }

    companion object {
        val PALETTE = listOf("#FB0055", "#FD8207", "#FEC30A", "#56D72B", "#1BADF8", "#BF57DA", "#D49D55", "#1A98FF")

        /** The palette hex of a color key; the key itself when it is none of them. */
        fun hexOf(key: String): String = PALETTE.firstOrNull { CalendarColorMapper.getColorKey(it) == key } ?: key
    }
}
