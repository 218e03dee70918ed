package com.selnotro.atwork.modules.main.model

/**
 * The notices the main screen's header bar can show.
 */
enum class MainTitleType {
    NETWORK_ERROR,
    IM_ERROR
}
