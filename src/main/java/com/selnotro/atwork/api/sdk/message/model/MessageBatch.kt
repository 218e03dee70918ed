/*
 * Holds one page of fetched chat messages, its HttpResult, the total count and a more-pages flag.
 */
package com.selnotro.atwork.api.sdk.message.model

import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

class MessageBatch {
    var result: HttpResult? = null
    var messages: List<ChatPostMessage> = ArrayList()
    var total: Int = 0
    var hasMore = false
}
