package com.talnolin.share_lib

/** Where a meeting invitation is shared to. */
enum class ShareMode {
    WEI_CHAT_MODE,
    SMS_MODE,
    EMAIL_MODE,
    COPY_LINK_MODE
}
