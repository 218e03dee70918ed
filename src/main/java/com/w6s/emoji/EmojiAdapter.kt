/*
 * Supplies one page of emoji cells to a grid built on AbsListView. Each position is shifted by the
 * constructor's offset into the shared EmojiCatalog list, and the count is capped at EmojiLayout's
 * page size. Cell and icon sizes are computed once at construction. getView builds a
 * RelativeLayout holding a centred EmojiconTextView on first use, then reuses it through a holder
 * kept in the view's tag.
 */
package com.w6s.emoji

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.RelativeLayout
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.rockerhieu.emojicon.EmojiconTextView
import com.rockerhieu.emojicon.emoji.Emojicon

class EmojiAdapter(private val context: Context,
                   private val gridWidth: Int,
                   availableWidth: Int,
                   private val offset: Int) : BaseAdapter() {

    /**
     * 35dp is taken off the passed availableWidth before it is split into rows below.
     */
    private val availableWidth = availableWidth - DensityHelper.instance.dpToPx(35)
    private var cellWidth = gridWidth * 1f / EmojiLayout.columnCount()
    /**
     * Divides by one more than the row count and takes off 20 px, e.g. 400 px with 3 rows gives
     * 400 / 4 - 20 = 80.
     */
    private var cellHeight = this.availableWidth * 1f / (EmojiLayout.rowCount() + 1) - 20
    /**
     * The icon side is 80% of the smaller cell dimension, e.g. a 90 x 80 cell gives 64.
     */
    private var iconSize = Math.min(cellWidth * 0.80f, cellHeight * 0.80f)

    override fun getCount(): Int {
        val total = EmojiCatalog.getInstance().getCount() - offset
        // Only what remains after the offset is shown, at most one page, e.g. 50 emojis, offset
        // 40, page size 21 gives 10.
        return Math.min(total, EmojiLayout.pageSize())
    }

    override fun getItem(position: Int): Any {
        // The catalog index comes from getItemId, so it is offset + position.
        val id = getItemId(position).toInt()
        return EmojiCatalog.getInstance().getEmojicons()[id]
    }

    override fun getItemId(position: Int): Long {
        return offset + position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var convertView = convertView
        val viewHolder: EmojiViewHolder
        if (null == convertView) {
            viewHolder = EmojiViewHolder()
            val cell = RelativeLayout(context)
            // A width of -1 is MATCH_PARENT, and the height is cellHeight truncated to whole
            // pixels.
            cell.layoutParams = AbsListView.LayoutParams(-1, cellHeight.toInt())
            cell.gravity = Gravity.BOTTOM

            val emojiView = EmojiconTextView(context)
            emojiView.setEmojiconSize(DensityUtil.dpToPx(24))

            val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
            lp.width = iconSize.toInt()
            lp.height = iconSize.toInt()
            emojiView.gravity = Gravity.CENTER_HORIZONTAL
            emojiView.layoutParams = lp

            cell.addView(emojiView)

            viewHolder.textView = emojiView
            cell.tag = viewHolder
            convertView = cell
        } else {
            // A recycled cell carries the holder set on it when it was built.
            viewHolder = convertView.tag as EmojiViewHolder
        }

        val emoji = getItem(position) as Emojicon
        // The text is set on every call because a recycled cell still shows its previous emoji.
        viewHolder.textView!!.setText(emoji.getEmoji())

        return convertView
    }

    inner class EmojiViewHolder {
        var textView: EmojiconTextView? = null
    }
}
