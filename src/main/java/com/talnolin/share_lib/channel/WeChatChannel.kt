/*
 * Builds an invitation text from ShareParams and hands it to WxApi along with the meeting title
 * and URL. Results come back asynchronously through a WxCallback and are shown as toasts. The URL
 * is not placed in the body text; it is passed to WxApi as a separate argument. The body has the
 * same owner, subject, date, join hint, ID and password sections as the other channels.
 */
package com.talnolin.share_lib.channel

import android.content.Context

import com.talnolin.common.utils.ToastUtils
import com.talnolin.share_lib.R
import com.talnolin.share_lib.ShareParams
import com.talnolin.share_lib.wx.WxApi
import com.talnolin.share_lib.wx.WxCallback
import com.talnolin.share_lib.wx.WxError

class WeChatChannel : ShareChannel {

    override fun share(data: ShareParams, context: Context) {

        // The title is passed separately to WxApi and is also repeated inside the body after the
        // subject label.
        val title = data.title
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
        sb.append(context.getString(R.string.cloudLink_meeting_subject))
            .append(data.title)
        if (data.meetingBefore) {
            sb.append("\r\n")
                .append(context.getString(R.string.cloudLink_share_meeting_date))
                .append(data.date)
        }
        // The join instructions follow the subject or date block directly, with no URL section
        // between them, because the URL goes to WxApi as its own parameter.
        sb.append("\r\n").append("\r\n")
            .append(context.getString(R.string.cloudLink_meeting_join_hint))
            .append("\r\n").append(context.getString(R.string.cloudLink_meeting_id))
            .append(data.meetingId)
        if (!data.password.isNullOrEmpty()){
            sb.append("\r\n")
                .append(context.getString(R.string.cloudLink_share_meeting_pw))
                .append(data.password)
        }
        // WxApi is reached through getInstance. The callback object captures context, so the
        // toasts are shown using the context from the original share call.
        WxApi.getInstance()
            .share(title, sb.toString(),
                data.url,
                object : WxCallback {
                    // NO_INSTALL and PARAM_ERROR show localized messages. The other listed codes
                    // show the enum constant's name as raw text.
                    override fun onError(code: WxError) {
                        when (code) {
                            WxError.NO_INSTALL -> ToastUtils.show(
                                context.getString(
                                    R.string.cloudLink_share_meeting_wx_uninstall
                                )
                            )
                            WxError.CANCEL -> ToastUtils.show("CANCEL")
                            WxError.AUTH_DENIED -> ToastUtils.show("AUTH_DENIED")
                            WxError.FAILED -> ToastUtils.show("FAILED")
                            WxError.UNSUPPORTED -> ToastUtils.show("UNSUPPORTED")
                            WxError.PARAM_ERROR -> ToastUtils.show(context.getString(R.string.cloudLink_meeting_wx_hint))
                        }
                    }

                    // The success toast shows the message exactly as WxApi supplies it.
                    override fun onSuccess(msg: String) {
                        ToastUtils.show(msg)
                    }
                })
    }
}
