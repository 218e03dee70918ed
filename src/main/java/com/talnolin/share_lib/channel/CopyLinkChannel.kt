/*
 * Builds a text invitation from ShareParams and puts it on the system clipboard as plain text,
 * then shows a confirmation toast. Lines are joined with CRLF. The owner and date appear only for
 * a meeting that has not started yet (meetingBefore). The URL and password lines are left out when
 * those values are null or empty.
 */
package com.talnolin.share_lib.channel

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

import com.talnolin.common.utils.ToastUtils
import com.talnolin.share_lib.R
import com.talnolin.share_lib.ShareParams

class CopyLinkChannel : ShareChannel {
    override fun share(data: ShareParams, context: Context) {
        // 复制内容到粘贴板
        val clipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val sb = StringBuilder()
        // The owner name is joined directly to the owner phrase on the same line. For a meeting
        // that is already running, only the "now" phrase is used.
        if (data.meetingBefore)
            sb.append(data.owner)

        val content = if (data.meetingBefore) {
            context.getString(R.string.cloudLink_share_meeting_owner)
        } else {
            context.getString(R.string.cloudLink_share_meeting_owner_now)
        }
        // A blank line follows the opening line. With meetingBefore true and no URL or password,
        // the text reads: owner line, blank line, subject line, date line, blank line, join hint,
        // meeting ID.
        sb.append(content).append("\r\n")
        sb.append("\r\n")
        sb.append(context.getString(R.string.cloudLink_meeting_subject))
            .append(data.title)
        if (data.meetingBefore) {
            sb.append("\r\n")
                .append(context.getString(R.string.cloudLink_share_meeting_date))
                .append(data.date)
        }
        if (!data.url.isNullOrEmpty()) {
            sb.append("\r\n").append("\r\n")
                .append(context.getString(R.string.cloudLink_meeting_url))
                .append(data.url)
        }
        sb.append("\r\n").append("\r\n")
            .append(context.getString(R.string.cloudLink_meeting_join_hint))
            .append("\r\n").append(context.getString(R.string.cloudLink_meeting_id))
            .append(data.meetingId)
        // The password line comes last and only when there is a password, so a meeting without one
        // ends on the meeting ID.
        if (!data.password.isNullOrEmpty()){
            sb.append("\r\n")
                .append(context.getString(R.string.cloudLink_share_meeting_pw))
                .append(data.password)
        }
        // 创建普通字符型ClipData
        val clipData = ClipData.newPlainText("会议链接", sb.toString())
        // 将ClipData内容放到系统剪贴板里。
        clipboardManager?.setPrimaryClip(clipData)
        ToastUtils.show(context.getString(R.string.cloudLink_copy_success))
    }

}
