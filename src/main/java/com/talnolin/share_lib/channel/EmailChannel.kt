/*
 * Opens an email composer preloaded with a fixed subject and an invitation body built from
 * ShareParams. It shows a toast if no app can handle the request. The body follows the same order
 * as the other channels but has no blank line after the opening line and ends with a trailing
 * CRLF.
 */
package com.talnolin.share_lib.channel

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.talnolin.common.utils.ToastUtils
import com.talnolin.share_lib.R
import com.talnolin.share_lib.ShareParams

class EmailChannel : ShareChannel {

    companion object {}

    override fun share(data: ShareParams, context: Context) {
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle email
        // addresses. The recipient is left empty for the user to fill in.
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        emailIntent.setData(Uri.parse("mailto:"))
        emailIntent.putExtra(
            Intent.EXTRA_SUBJECT,
            context.getString(R.string.cloudLin_share_title_sub)
        )
        val sb = StringBuilder()

        val content = if (data.meetingBefore) {
            context.getString(R.string.cloudLink_share_meeting_owner)
        } else {
            context.getString(R.string.cloudLink_share_meeting_owner_now)
        }
        // For a meeting not yet started, the owner name and phrase are joined into one string.
        // Otherwise only the "now" phrase is written.
        if (data.meetingBefore) {
            sb.append(data.owner + content)
        } else {
            sb.append(content)
        }
        sb.append("\r\n")
        sb.append(context.getString(R.string.cloudLink_meeting_subject))
            .append(data.title)
        if (data.meetingBefore) {
            sb.append("\r\n")
                .append(context.getString(R.string.cloudLink_share_meeting_date))
                .append(data.date)
        }
        // A URL section, when present, is set off by a blank line between the subject and date
        // block and the join instructions.
        if (!data.url.isNullOrEmpty()) {
            sb.append("\r\n").append("\r\n")
                .append(context.getString(R.string.cloudLink_meeting_url))
                .append(data.url)
        }
        sb.append("\r\n").append("\r\n")
            .append(context.getString(R.string.cloudLink_meeting_join_hint))
            .append("\r\n").append(context.getString(R.string.cloudLink_meeting_id))
            .append(data.meetingId)
        if (!data.password.isNullOrEmpty()){
            sb.append("\r\n")
                .append(context.getString(R.string.cloudLink_share_meeting_pw))
                .append(data.password)
        }
        sb.append("\r\n")
        emailIntent.putExtra(Intent.EXTRA_TEXT, sb.toString())

        // startActivity throws ActivityNotFoundException when no email app is installed. That case
        // is turned into a toast instead of a crash.
        try {
            context.startActivity(emailIntent)
        } catch (ex: ActivityNotFoundException) {
            ToastUtils.show(context.resources.getString(R.string.cloudLink_share_meeting_no_email))
        }
    }
}
