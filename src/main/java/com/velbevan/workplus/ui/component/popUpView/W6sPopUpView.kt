/*
 * Shows a drop-down menu under an anchor view. Items are collected by addItem, addItemWithRedDot
 * or addPopItem, and each call to show builds a new PopupWindow from every item collected so far,
 * in the order added. Each Item holds its title, the caller's position, a badge code and an
 * optional function that fills its icon. The badge code is 0 for none, a positive value for a
 * count, and any negative value for a red box with no number. A row tap dismisses the window and
 * then tells the listener.
 */
package com.velbevan.workplus.ui.component.popUpView

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * A drop-down menu shown under an anchor view: one row an item, each with an optional icon and
 * an optional red count. A tap closes the menu and tells the listener the item's title and the
 * position it was added with.
 */
class W6sPopUpView(private val context: Context) {

    interface OnPopUpItemClickListener {
        fun onPopUpItemClick(title: String, position: Int)
    }

    /**
     * The position is the caller's own value, passed back on a tap. It need not match the row's
     * index.
     */
    private class Item(val title: String, val position: Int, val redDotCount: Int, val icon: ((ImageView) -> Unit)?)

    /**
     * Items are never removed, so they stay for later calls to show, and each add call adds
     * another row.
     */
    private val items = ArrayList<Item>()
    private var listener: OnPopUpItemClickListener? = null
    private var popupWindow: PopupWindow? = null

    /** iconRes -1 is an item without an icon. */
    fun addItem(iconRes: Int, titleRes: Int, position: Int) {
        addItemWithRedDot(iconRes, titleRes, position, false, 0)
    }

    /** A count above 0 shows beside the title; with showDotOnly a dot shows instead of the count. */
    fun addItemWithRedDot(iconRes: Int, titleRes: Int, position: Int, showDotOnly: Boolean, count: Int) {
        // Any iconRes other than -1 is taken as a drawable resource and set only when the row is
        // built.
        val icon: ((ImageView) -> Unit)? = if (iconRes != -1) { iv -> iv.setImageResource(iconRes) } else null
        // The title text is resolved now. The badge code is set as follows: showDotOnly with count
        // 3 gives -1 (a dot), showDotOnly with count 0 gives 0 (nothing), and count 3 without
        // showDotOnly gives 3.
        items.add(Item(context.getString(titleRes), position, if (showDotOnly && count > 0) -1 else count, icon))
    }

    /** An item whose icon the caller fills in. */
    fun addPopItem(title: String, position: Int, redDot: Boolean, icon: ((ImageView) -> Unit)?) {
        // redDot true gives -1 (a dot with no number), and false gives no badge.
        items.add(Item(title, position, if (redDot) -1 else 0, icon))
    }

    fun setOnPopUpItemClickListener(listener: OnPopUpItemClickListener) {
        this.listener = listener
    }

    /**
     * setPopItemOnClickListener and pop are aliases of the two methods they call.
     */
    fun setPopItemOnClickListener(listener: OnPopUpItemClickListener) = setOnPopUpItemClickListener(listener)

    fun pop(anchor: View) = show(anchor)

    fun show(anchor: View) {
        val density = context.resources.displayMetrics.density
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        items.forEach { item ->
            val row = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                val pad = (12 * density).toInt()
                setPadding(pad, pad, pad, pad)
            }
            // The 20dp icon view is added to the row before the fill function runs, so the
            // function receives a view that is already in the layout.
            item.icon?.let { fill ->
                val iv = ImageView(context)
                val size = (20 * density).toInt()
                row.addView(iv, LinearLayout.LayoutParams(size, size).apply { rightMargin = (8 * density).toInt() })
                fill(iv)
            }
            row.addView(TextView(context).apply {
                text = item.title
                setTextColor(Color.BLACK)
            })
            // A negative code shows an empty red box of at least 8dp square. A positive code shows
            // its number as white text on red.
            if (item.redDotCount != 0) {
                row.addView(TextView(context).apply {
                    text = if (item.redDotCount > 0) item.redDotCount.toString() else ""
                    setTextColor(Color.WHITE)
                    setBackgroundColor(Color.RED)
                    minWidth = (8 * density).toInt()
                    minHeight = (8 * density).toInt()
                }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    leftMargin = (6 * density).toInt()
                })
            }
            // The window closes before the listener is called, and it uses the popupWindow current
            // at tap time.
            row.setOnClickListener {
                popupWindow?.dismiss()
                listener?.onPopUpItemClick(item.title, item.position)
            }
            content.addView(row)
        }
        // The window wraps its rows and takes focus. With a background drawable set and outside
        // touch allowed, a touch outside the window closes it.
        popupWindow = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setBackgroundDrawable(ColorDrawable(Color.WHITE))
            isOutsideTouchable = true
            showAsDropDown(anchor)
        }
    }

    /**
     * This does nothing before the first call to show, because popupWindow is still null.
     */
    fun dismiss() {
        popupWindow?.dismiss()
    }
}
