package com.selnotro.atwork.infrastructure.model.workbench

import java.util.Locale

/**
 * The kinds of workbench card; the server names them by these constants.
 */
enum class WorkbenchCardType {
    LIST_0,
    LIST_1,
    NEWS_0,
    NEWS_1,
    NEWS_2,
    NEWS_3,
    SHORTCUT_0,
    SHORTCUT_1,
    COMMON_APP,
    CATEGORY,
    BANNER,
    SEARCH,
    APP_MESSAGES,
    CUSTOM,
    APP_CONTAINER_0,
    APP_CONTAINER_1,
    ADMIN;

    companion object {
        /** Null for a missing or unknown type. */
        fun from(type: String?): WorkbenchCardType? {
            type ?: return null
            return values().firstOrNull { it.name == type.uppercase(Locale.ROOT) }
        }
    }
}
