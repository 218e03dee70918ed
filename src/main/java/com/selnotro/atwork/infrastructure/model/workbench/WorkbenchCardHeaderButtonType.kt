/*
 * Maps a header button string, case-insensitively, to TEXT for "TEXT_LINK" and to ICON for
 * anything else, including null.
 */
package com.selnotro.atwork.infrastructure.model.workbench

import java.util.Locale

enum class WorkbenchCardHeaderButtonType {
    TEXT,
    ICON;

    companion object {
        fun fromString(str: String?): WorkbenchCardHeaderButtonType {
            return when (str?.uppercase(Locale.ROOT)) {
                "TEXT_LINK" -> TEXT
                "ICON" -> ICON
                else -> ICON
            }
        }
    }
}
