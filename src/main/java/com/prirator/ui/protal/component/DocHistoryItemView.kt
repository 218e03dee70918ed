/*
 * Renders one entry of a document's edit history. The constructor inflates the row and caches its
 * views. setHistoryData fills the version label, file name, size, creator and creation time, then
 * wires the more icon. The position argument drives both the version label and the click callback,
 * and position 0 is labelled as the latest version. The list order therefore decides which entry
 * receives that label.
 */
package com.prirator.ui.protal.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.prirator.R
import com.prirator.docops.formatDate
import com.prirator.fragment.listener.DocHistoryListener
import com.prirator.model.DocEditHistory

/**
 * 文档历史条目
 */
class DocHistoryItemView(context: Context, var listener: DocHistoryListener?) : RelativeLayout(context) {

    private lateinit var ivMore: ImageView
    private lateinit var tvHistoryVersion: TextView
    private lateinit var tvDocName: TextView
    private lateinit var tvDocSize: TextView
    private lateinit var tvDocOwner: TextView
    private lateinit var tvDocCreateDate: TextView

    init {
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.view_doc_edit_history_item, this)

        initView(view)
    }

    /**
     * The click reports the item and position from the latest setHistoryData call.
     */
    private fun bindMoreClick(item: DocEditHistory, position: Int) {
        ivMore.setOnClickListener {
            listener?.onDocItemMoreClick(item, position)
        }
    }

    private fun initView(view: View?) {
        ivMore = view!!.findViewById(R.id.iv_doc_edit_history_more)
        tvHistoryVersion = view.findViewById(R.id.tv_doc_version)
        tvDocName = view.findViewById(R.id.tv_docs_name)
        tvDocSize = view.findViewById(R.id.tv_docs_size)
        tvDocOwner = view.findViewById(R.id.tv_docs_owner)
        tvDocCreateDate = view.findViewById(R.id.tv_share_date)
    }

    fun setHistoryData(item: DocEditHistory, position: Int) {

        // Position 0 gets the latest-version label in the secondary color. Any other position n
        // uses doc_history_in_version formatted with n, so position 3 fills in 3, in the primary
        // text color. Both branches set the color, so a reused row does not keep the other
        // branch's color.
        if (position == 0) {
            tvHistoryVersion.setTextColor(ContextCompat.getColor(tvHistoryVersion.context, R.color.skin_secondary))
            tvHistoryVersion.text = tvHistoryVersion.context.getString(R.string.doc_history_latest_version)
        } else {
            tvHistoryVersion.setTextColor(ContextCompat.getColor(tvHistoryVersion.context, R.color.skin_primary_text))
            tvHistoryVersion.text = tvHistoryVersion.context.getString(R.string.doc_history_in_version, position)
        }

        tvDocName.text = item.getFileName()
        tvDocSize.text = FileUtil.formatFileSize(item.size)
        tvDocOwner.text = item.getCreator().name
        // The creation time uses the same "yyyy-MM-dd HH:mm" pattern as the document rows.
        tvDocCreateDate.text = formatDate(item.getCreateTime(), "yyyy-MM-dd HH:mm")
        bindMoreClick(item, position)
    }

}
