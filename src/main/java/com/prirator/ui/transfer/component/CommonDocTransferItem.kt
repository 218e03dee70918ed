/*
 * Renders one document transfer row with a file-type icon from the name's extension, the name, a
 * status label or final size, a finish time, a progress bar and two action icons. setTransferData
 * drives everything. It sets the icon and name, calls updateStatus to reset defaults and apply the
 * branch for the status code, then calls bindActions to wire the clicks for that transfer. Clicks
 * go to the optional DocTransferActionListener, and when it is null they do nothing.
 */
package com.prirator.ui.transfer.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.prirator.R
import com.prirator.fragment.listener.DocTransferActionListener
import com.prirator.docops.formatDate
import com.prirator.model.DocTransfer
import fileicons.DocFileIcons

class CommonDocTransferItem(context: Context, private var actionListener: DocTransferActionListener?): RelativeLayout(context) {

    private lateinit var ivDocType: ImageView
    private lateinit var tvDocName: TextView
    private lateinit var tvDocSize: TextView
    private lateinit var tvDocFinishTime: TextView
    private lateinit var pbTransferProgress: ProgressBar
    private lateinit var ivDelete: ImageView
    private lateinit var ivBreakpoint: ImageView

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_docs_transfer_item, this)
        initViews(view)
    }

    /**
     * The listeners are replaced on every bind and capture the transfer passed in, so a reused row
     * reports the data it last displayed. Delete sends only the id, while the breakpoint icon
     * sends the whole transfer.
     */
    private fun bindActions(transfer: DocTransfer) {
        ivDelete.setOnClickListener {
            actionListener?.deleteTransfer(transfer.id)
        }
        ivBreakpoint.setOnClickListener {
            actionListener?.onDocTransferClick(transfer)
        }
    }

    private fun initViews(view: View) {
        ivDocType = view.findViewById(R.id.iv_docs_type)
        tvDocName = view.findViewById(R.id.tv_docs_name)
        tvDocSize = view.findViewById(R.id.tv_docs_size)
        tvDocFinishTime = view.findViewById(R.id.tv_transfer_finish_date)
        pbTransferProgress = view.findViewById(R.id.pb_doc_transfer)
        ivDelete = view.findViewById(R.id.iv_docs_transfer_delete)
        ivBreakpoint = view.findViewById(R.id.iv_docs_transfer_breakpoint)
    }

    /**
     * Defaults are reset first so a reused row drops its previous state: the finish time is
     * cleared, the delete icon is set, and the breakpoint icon and progress bar are shown. Status
     * 0 hides those two and fills in the size and finish time. A code outside 0 to 6 keeps the
     * defaults and leaves the size label as it was.
     */
    private fun updateStatus(transfer: DocTransfer) {
        tvDocFinishTime.text = ""
        ivDelete.setImageResource(R.mipmap.icon_docs_transfer_don_del)
        ivBreakpoint.visibility = View.VISIBLE
        pbTransferProgress.visibility = View.VISIBLE

        // Float division keeps the fraction before scaling. For example, 250 of 1000 bytes gives
        // 0.25 * 100 = 25, and the result is truncated toward zero.
        val progress = (transfer.transferredSize.toFloat() / transfer.size * 100).toInt()
        pbTransferProgress.progress = progress

        when (transfer.status) {
            0 -> {  // 传输完成状态
                ivBreakpoint.visibility = View.GONE
                tvDocSize.text = FileUtil.formatSize(transfer.size)
                tvDocFinishTime.text = formatDate(transfer.finishTime, "yyyy-MM-dd HH:mm")
                ivDelete.setImageResource(R.mipmap.icon_docs_transfer_don_del)
                pbTransferProgress.visibility = View.GONE
            }
            1 -> {  // 正在上传状态
                tvDocSize.text = context.getString(R.string.doc_transfer_uploading)
                ivBreakpoint.setImageResource(R.mipmap.icon_doc_transfering_pause)
            }
            2 -> {  // 暂停上传状态
                tvDocSize.text = context.getString(R.string.doc_transfer_pause)
                ivBreakpoint.setImageResource(R.mipmap.icon_docs_transfering_continue)
            }
            3 -> {  // 上传失败状态
                tvDocSize.text = context.getString(R.string.doc_transfer_upload_fail)
                ivBreakpoint.setImageResource(R.mipmap.icon_doc_transfer_retry)
            }
            4 -> {  //下载中
                tvDocSize.text = context.getString(R.string.doc_transfer_downloading)
                ivBreakpoint.setImageResource(R.mipmap.icon_doc_transfering_pause)
            }
            5 -> {  //下载暂停
                tvDocSize.text = context.getString(R.string.doc_transfer_pause)
                ivBreakpoint.setImageResource(R.mipmap.icon_docs_transfering_continue)
            }
            6 -> {  //下载失败
                tvDocSize.text = context.getString(R.string.doc_transfer_download_fail)
                ivBreakpoint.setImageResource(R.mipmap.icon_doc_transfer_retry)
            }
        }
    }

    fun setTransferData(transfer: DocTransfer) {
        val name = transfer.name
        // The extension is the text after the last dot, so "a.tar.gz" gives "gz". A name without a
        // dot gives an empty string.
        val ext = if (name.contains(".")) {
            name.split(".").last()
        } else {
            ""
        }
        ivDocType.setImageResource(DocFileIcons.getIconRes(ext))
        tvDocName.text = name

        updateStatus(transfer)

        bindActions(transfer)
    }

}
