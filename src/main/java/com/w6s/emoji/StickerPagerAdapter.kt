/*
 * Pages a ViewPager through one tab of the emoji picker: index 0 shows grids of emojis from
 * EmojiCatalog, and any other index shows grids of one sticker category from StickerManager. A
 * sticker category whose storage directory is missing gets a download page instead, and
 * StickerDownloader is given this adapter's handler. When the handler gets a message whose what
 * matches the current download task id, it recomputes pageCount and sets needsRefresh.
 * notifyDataSetChanged then lets getItemPosition report a page as changed, and the ViewPager
 * rebuilds it through instantiateItem.
 */
package com.w6s.emoji

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.viewpager.widget.PagerAdapter
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig
import com.selnotro.atwork.infrastructure.utils.ChatPrefs
import com.rockerhieu.emojicon.R
import java.io.File

class StickerPagerAdapter(
        private val width: Int, private val height: Int, private val categoryIndex: Int, private var listener: EmojiStickerListener?) : PagerAdapter() {
    private var pageCount: Int = 0
    private var needsRefresh: Boolean = false

    private val emojiClickListener = object : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // Uses the row id from the grid's adapter, not the position, as the index into the
            // catalog's emoji list.
            listener?.onEmojiSelected(EmojiCatalog.instance.emojis[id.toInt()])
        }
    }


    private val stickerClickListener = object : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            var manager = StickerManager.instance
            val category = manager.categories[manager.categoryIds[categoryIndex]]
            val stickers = category?.stickers
            // The grid's tag is its page number, set in instantiateItem, so page 2, position 3
            // with 8 stickers per page maps to index 3 + 2 * 8 = 19.
            val offset = (parent.tag as Int)
            val fixedPosition = position + offset * EmojiLayout.stickersPerPage
            stickers!!.size
            if (listener != null) {
                val sticker = stickers[fixedPosition]
                if (listener != null) {
                    listener!!.onStickerSelected(category!!.categoryId, sticker!!)
                }
            }
        }
    }

    private val handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message?) {
            var id: Int? = null
            if (msg != null) {
                id = msg.what
            }
            var currId: Int? = null
            currId = StickerDownloader.currentTaskId()

            // A null message, or one from a task other than the current one, resets the downloader
            // instead of refreshing.
            if (id == null || id != currId) {
                StickerDownloader.reset()
            } else {
                needsRefresh = true
                val category = StickerManager.instance.categories[
                        StickerManager.instance.categoryIds[categoryIndex]]
                if (category != null) {
                    // Page count rounds up: 20 stickers at 8 per page give ceil(2.5) = 3.
                    pageCount = Math.ceil((category.stickers.size.toFloat() / EmojiLayout.stickersPerPage).toDouble()).toInt()
                }
                notifyDataSetChanged()
            }
        }
    }

    inner class CategoryViewHolder(val categoryId: String, view: View) {
        val unDownloadView: View
        val downloadingView: View
        val downloadButton: TextView
        val albumNameView: TextView
        val progressBar: ProgressBar
        val progressText: TextView

        init {
            unDownloadView = view.findViewById(R.id.sticker_undownload_view)
            downloadingView = view.findViewById(R.id.sticker_downloading_view)
            downloadButton = unDownloadView.findViewById(R.id.download_sticker)
            albumNameView = unDownloadView.findViewById(R.id.sticker_album_name)
            progressBar = downloadingView.findViewById(R.id.sticker_loading_progress)
            progressText = downloadingView.findViewById(R.id.sticker_loading_progress_num)
        }
    }

    private fun createDownloadView(context: Context, container: ViewGroup, category: StickerCategory?): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.emojicon_download_view, container, false)
        // Throws if category is null; the holder carries the category id and the views that
        // StickerDownloader updates.
        val holder = CategoryViewHolder(category!!.categoryId, view)
        // A category that is not yet downloading shows its name. On Wi-Fi the download starts at
        // once; otherwise it waits for the download button, which shows a toast instead when no
        // network is available.
        if (category.downloadState == StickerCategory.DOWNLOAD_UNDO) {
            holder.downloadingView.visibility = View.GONE
            holder.albumNameView.text = category.name
            if (ChatPrefs.isWifi(context)) {
                // Marked DOWNLOAD_DOING before the call, so a re-created page takes the progress
                // branch instead of starting a second download.
                category.downloadState = StickerCategory.DOWNLOAD_DOING
                StickerDownloader.download(context, category, holder, handler, false)
            } else {
                holder.downloadButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (!ChatPrefs.isNetworkAvailable(context)) {
                            Toast.makeText(context, context.getString(R.string.cannot_connet_to_network), Toast.LENGTH_SHORT).show()
                        } else {
                            category.downloadState = StickerCategory.DOWNLOAD_DOING
                            StickerDownloader.download(context, category, holder, handler, false)
                        }
                    }
                })
            }
        } else {
            // Already downloading: show the saved progress and let StickerDownloader keep updating
            // this new holder.
            holder.unDownloadView.visibility = View.GONE
            holder.progressText.text = ""
            holder.progressBar.progress = category.progress
            StickerDownloader.updateProgress(holder)
        }
        return view
    }

    init {

        // Zero pages results here for a sticker category with no loaded stickers.
        if (categoryIndex == 0) {
            pageCount = Math.ceil((EmojiCatalog.instance.emojiCount().toFloat() / EmojiLayout.emojiPerPage).toDouble()).toInt()
        } else {
            val category = StickerManager.instance.categories[
                    StickerManager.instance.categoryIds[categoryIndex]]
            if (category != null) {
                pageCount = Math.ceil((category.stickers.size.toFloat() / EmojiLayout.stickersPerPage).toDouble()).toInt()
            }

        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    /**
     * Reports at least one page, so an empty sticker category still shows its download view.
     */
    override fun getCount(): Int {
        return if (pageCount == 0) 1 else pageCount
    }

    override fun getItemPosition(item: Any): Int {
        // The flag is cleared on the first call, so after a refresh only that call returns
        // POSITION_NONE; later calls return POSITION_UNCHANGED until the handler sets it again.
        if (needsRefresh) {
            needsRefresh = false
            return POSITION_NONE
        }
        return POSITION_UNCHANGED
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        val layout = RelativeLayout(context)
        layout.gravity = Gravity.CENTER
        val lp = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.addRule(RelativeLayout.CENTER_IN_PARENT)

        if (categoryIndex == 0) {
            val gridView = GridView(context)
            gridView.layoutParams = lp
            gridView.gravity = Gravity.CENTER
            gridView.tag = position
            gridView.onItemClickListener = emojiClickListener
            gridView.adapter = EmojiAdapter(context, width, height,
                    position * EmojiLayout.emojiPerPage)
            gridView.numColumns = EmojiLayout.emojiColumns
            layout.addView(gridView)
        } else {
            val manager = StickerManager.instance
            val category = manager.getCategory(
                    manager.categories[manager.categoryIds[categoryIndex]]!!.categoryId)
            val stickDir = AppStorageConfig.getInstance().getStickerDirectory(category?.categoryId)
            val file = File(stickDir)
            // Whether the category's sticker directory exists decides the page: if it is missing,
            // the download view is shown; if present, a grid of this page's stickers.
            if (!file.exists()) {
                val downloadView = createDownloadView(context, container, category)
                downloadView.layoutParams = lp
                layout.addView(downloadView)
            } else {
                val gridView = GridView(context)
                gridView.layoutParams = lp
                gridView.gravity = Gravity.CENTER
                gridView.tag = position
                gridView.onItemClickListener = stickerClickListener
                // Each page's adapter starts at position * stickersPerPage within the category.
                gridView.adapter = StickerAdapter(context, category, width, height,
                        position * EmojiLayout.stickersPerPage)
                gridView.numColumns = EmojiLayout.stickerColumns
                layout.addView(gridView)
            }
        }
        container.addView(layout)
        return layout
    }

    /**
     * instantiateItem returns the page layout itself as the key, so identity decides the match.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean {
        return view === item
    }
}
