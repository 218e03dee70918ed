package com.selnotro.atwork.modules.group.module

/** How TransferMessageActivity hands on its messages: forwarded as they are, or sent as new ones. */
enum class TransferMessageMode {
    FORWARD,
    SEND
}
