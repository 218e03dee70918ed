/*
 * Inflates a share-history item layout into this ConstraintLayout and looks up its views for
 * document type, name, size, remaining visits, total downloads, overdue time, share members and
 * the overdue-setting icon. The views are only located here. setData takes no arguments and
 * changes none of them, so the item shows whatever the layout itself defines.
 */
package com.prirator.ui.share.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.prirator.R

class DocShareHistoryItemView(context: Context) : ConstraintLayout(context) {

    private lateinit var ivDocType: ImageView
    private lateinit var tvDocName: TextView
    private lateinit var tvDocSize: TextView
    private lateinit var tvRestVisitTimes: TextView
    private lateinit var tvTotalDownloadTimes: TextView
    private lateinit var tvDocOverdueTime: TextView
    private lateinit var tvShareMember: TextView
    private lateinit var ivSetShareOverdue: ImageView

    /**
     * Inflating with this view as root attaches the layout's children directly under the item, so
     * findViewById on the returned view finds them.
     */
    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_doc_share_history_item, this)
        initViews(view)
    }

    private fun initViews(view: View) {
        ivDocType = view.findViewById(R.id.iv_doc_type)
        tvDocName = view.findViewById(R.id.tv_doc_name)
        tvDocSize = view.findViewById(R.id.tv_doc_size)
        tvRestVisitTimes = view.findViewById(R.id.tv_rest_visit_times)
        tvTotalDownloadTimes = view.findViewById(R.id.tv_total_download_times)
        tvDocOverdueTime = view.findViewById(R.id.tv_doc_overdue_time)
        tvShareMember = view.findViewById(R.id.tv_share_member)
        ivSetShareOverdue = view.findViewById(R.id.iv_set_share_overdue)
    }

    fun setData() {

    }

}
