/*
 * Supplies the cells of one page of a sticker grid, covering at most EmojiLayout.stickersPerPage
 * stickers that start at offset within the category's list. Each cell is a vertical LinearLayout
 * with a 63 dp thumbnail above a one-line name. getView builds a cell once and keeps its views in
 * a StickerViewHolder on the view's tag. It then binds the sticker through Glide, using the stored
 * thumbnail file when it exists and the remote image URL otherwise.
 */
package com.w6s.emoji

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.rockerhieu.emojicon.R
import java.io.File

internal class StickerAdapter(private val context: Context, private val category: StickerCategory?,
                              private val width: Int, height: Int, private val offset: Int)
    : BaseAdapter() {
    private val itemWidth: Float
    /**
     * Usable grid height is the passed height minus DensityHelper's conversion of 131, and rows
     * are sized from it rather than from the raw height.
     */
    private val height: Int = height - DensityHelper.instance.dpToPx(131)
    private val itemHeight: Float

    inner class StickerViewHolder {
        var imageView: ImageView? = null
        var textView: TextView? = null
    }


    init {
        this.itemWidth = width * 1.0f / EmojiLayout.stickerColumns
        // Each row gets one of stickerRows + 1 equal shares of the usable height: with 400 usable
        // pixels and 2 rows, a cell is 400 / 3 ≈ 133.3, cut to 133 in getView.
        this.itemHeight = this.height * 1.0f / (EmojiLayout.stickerRows + 1)
    }

    /**
     * Counts the stickers left after offset, capped at one page: 20 stickers, offset 16 and 8 per
     * page give min(4, 8) = 4. Throws if category is null.
     */
    override fun getCount(): Int {
        return Math.min(category!!.stickers!!.size - offset, EmojiLayout.stickersPerPage)
    }

    override fun getItem(i: Int): Any {
        return category!!.stickers!![offset + i]
    }

    /**
     * Ids are absolute indices into the category's list, not page-relative positions.
     */
    override fun getItemId(i: Int): Long {
        return (i + offset).toLong()
    }

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup?): View? {
        var vw = view
        val holder: StickerViewHolder
        // On first use of this slot, build the cell and its holder; a recycled cell reuses the
        // holder stored on its tag.
        if (vw == null) {
            val linear = LinearLayout(context)
            vw = linear
            vw.layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    itemHeight.toInt())
            linear.orientation = LinearLayout.VERTICAL
            linear.setHorizontalGravity(Gravity.CENTER_HORIZONTAL)
            linear.setVerticalGravity(Gravity.CENTER)

            val imageView = ImageView(context)
            val textView = TextView(context)


            var rlp = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            rlp.width = DensityUtil.dp2px(63f)
            rlp.height = DensityUtil.dp2px(63f)
            rlp.addRule(RelativeLayout.CENTER_HORIZONTAL)
            imageView.layoutParams = rlp
            rlp = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)


            textView.textSize = 12f
            if (EmojiLayout.typeface != null) {
                textView.typeface = EmojiLayout.typeface
            }

            textView.setTextColor(context.resources.getColor(R.color.gray))
            textView.gravity = Gravity.CENTER_HORIZONTAL
            textView.maxLines = 1
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.layoutParams = rlp


            linear.addView(imageView)
            linear.addView(textView)


            holder = StickerViewHolder()
            holder.imageView = imageView
            holder.textView = textView
            linear.tag = holder
        } else {
            holder = vw.tag as StickerViewHolder
        }

        // Leaves the cell unbound when the absolute index runs past the end of the list.
        if (offset + i >= category!!.stickers!!.size) {
            return vw
        }
        val stickerInfo = category.stickers!![offset + i]
        if (stickerInfo != null) {

            val path = AppStorageConfig.getInstance().getStickerThumbFile(category.categoryId, stickerInfo.thumbName)
            val file = File(path)
            // A thumbnail already on disk loads through a file URL; otherwise the image URL is
            // built from the sticker base URL, category id and sticker id.
            if (file.exists()) {
                val urlPath = "file://$path"
                Glide.with(context).load(urlPath).into(holder.imageView!!)
            } else {
                // Passes the recycled view's context, or null when the cell was just built.
                val context = if (view != null) view.getContext() else null
                val downloadUrl = AppStorageConfig.getInstance().getStickerImageUrl(context, UrlConstantManager.getInstance().stickerBaseUrl, category.categoryId, stickerInfo.id)
                Glide.with(this.context).load(downloadUrl).into(holder.imageView!!)
            }

            holder.textView!!.text = stickerInfo.getLocalizedName(if (view != null) view.getContext() else null)
        }
        return vw
    }

}
