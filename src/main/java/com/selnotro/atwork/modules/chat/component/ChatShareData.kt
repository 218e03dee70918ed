/*
 * Holds the things being shared into a chat: files, media items or a prepared post message, each
 * optional and null by default.
 */
package com.selnotro.atwork.modules.chat.component

import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.MediaItem
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

class ChatShareData(
    val files: List<FileData>? = null,
    val mediaItems: List<MediaItem>? = null,
    val message: ChatPostMessage? = null
)
