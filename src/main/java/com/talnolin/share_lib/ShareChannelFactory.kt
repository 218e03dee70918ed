/*
 * Maps a ShareMode to the ShareChannel that carries out that kind of share.
 */
package com.talnolin.share_lib

import com.talnolin.share_lib.channel.CopyLinkChannel
import com.talnolin.share_lib.channel.EmailChannel
import com.talnolin.share_lib.channel.ShareChannel
import com.talnolin.share_lib.channel.SmsChannel
import com.talnolin.share_lib.channel.WeChatChannel

class ShareChannelFactory {

    companion object {
        /**
         * Each call builds a new channel. Because the when covers the four modes, a new mode will
         * not compile until it is mapped here.
         */
        fun create(mode: ShareMode): ShareChannel = when (mode) {
            ShareMode.WEI_CHAT_MODE -> WeChatChannel()
            ShareMode.SMS_MODE -> SmsChannel()
            ShareMode.EMAIL_MODE -> EmailChannel()
            ShareMode.COPY_LINK_MODE -> CopyLinkChannel()
        }
    }
}
