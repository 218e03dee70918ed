package com.prirator.fragment.listener

import com.prirator.model.DocTransfer

/** The taps on a transfer row (CommonDocTransferItem): its pause/resume/retry button and its delete button. */
interface DocTransferActionListener {
    fun onDocTransferClick(docTransfer: DocTransfer)

    fun deleteTransfer(id: String)
}
