package com.selnotro.atwork.modules.main.model

/**
 * The main-screen list an entry was tapped in.
 */
enum class MainParentLayout {
    IN_CHAT_LIST,
    IN_CONTACT_LIST
}
