package com.prirator.fragment.listener

/** Sends a share's text (name, link, password) on: to a chat, or to WeChat or QQ. */
interface ShareActionListener {
    fun shareToChat(text: String)
    fun shareToWeChat(text: String)
    fun shareToQQ(text: String)
}
