package com.selnotro.atwork.modules.main.model

/**
 * What a main-screen entry (above the chat list, in the title bar or in a popup) does when tapped.
 */
enum class MainFlowEntryAction {
    VOIP_CALL,
    CALENDAR,
    ASSIGNMENT,
    ROBOT,
    SEARCH,
    NEW_DISCUSSION_CHAT,
    MEETING_CALL,
    SCAN_QR_CODE,
    CREATE_NEW_ORG,
    APPLY_TO_JOIN_ORG,
    ADD_FRIEND,
    NEW_BING,
    ITEM_CONTACT,
    POP_MORE
}
