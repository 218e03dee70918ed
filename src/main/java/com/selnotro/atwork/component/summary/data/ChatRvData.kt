package com.selnotro.atwork.component.summary.data

import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/**
 * One row of the news summary list: the view type that picks its holder, the message it shows,
 * the app that sent it, and (for the often-read row) the apps it lists.
 */
class ChatRvData(
    var viewType: Int = 0,
    var message: ChatPostMessage? = null,
    var appId: String? = null,
    var isShowServiceTitle: Boolean = false,
    var apps: List<App>? = null
)
