package com.selnotro.atwork.modules.chat.model

/** The text being typed in a chat's input, with its selection. */
data class ChatDraft(val text: String, val selectionStart: Int, val selectionEnd: Int)
