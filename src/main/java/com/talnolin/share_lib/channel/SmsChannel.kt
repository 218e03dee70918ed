/*
 * Opens an SMS composer with no recipient and puts the invitation text in the message body. The
 * text is built from ShareParams with the same sections as the other channels.
 */
package com.talnolin.share_lib.channel

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.talnolin.share_lib.R
import com.talnolin.share_lib.ShareParams

class SmsChannel : ShareChannel {

    companion object {}

    override fun share(data: ShareParams, context: Context) {
        // An empty smsto: URI with ACTION_SENDTO targets messaging apps and leaves the recipient
        // for the user to pick.
        val uri = Uri.parse("smsto:")
        val it = Intent(Intent.ACTION_SENDTO, uri)
        val sb = StringBuilder()
        if (data.meetingBefore)
            sb.append(data.owner)
        val content = if (data.meetingBefore) {
            context.getString(R.string.cloudLink_share_meeting_owner)
        } else {
            context.getString(R.string.cloudLink_share_meeting_owner_now)
        }
        sb.append(content).append("\r\n")
        sb.append("\r\n")
        // Unlike the clipboard and email text, the subject line ends with CRLF here. When
        // meetingBefore is true, the date line's own CRLF then leaves a blank line before the
        // date.
        sb.append(context.getString(R.string.cloudLink_meeting_subject)).append(data.title)
            .append("\r\n")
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
            .append("\r\n")
            .append(context.getString(R.string.cloudLink_meeting_id))
            .append(data.meetingId)
        if (!data.password.isNullOrEmpty()) {
            sb.append("\r\n")
                .append(context.getString(R.string.cloudLink_share_meeting_pw))
                .append(data.password)
        }
        sb.append("\r\n")

        // The finished text is passed as the sms_body extra, which the messaging app reads to fill
        // in the draft.
        it.putExtra("sms_body", sb.toString())
        // An ActivityNotFoundException is caught here when nothing handles smsto.
        try {
            context.startActivity(it)
        } catch (e: ActivityNotFoundException) {
        }
    }

}
