package com.selnotro.atwork.infrastructure.model.workbench

import java.util.Locale

/**
 * Rows by columns of a grid card; the server names them "2_4", "1_4" and so on.
 */
enum class WorkbenchGridType {
    TYPE_1_4,
    TYPE_2_4,
    TYPE_2_2;

    companion object {
        /** Unknown sizes give TYPE_2_4. */
        fun parse(size: String): WorkbenchGridType = fromNameOrNull(size) ?: TYPE_2_4

        /** Unknown sizes give TYPE_1_4. */
        fun fromName(size: String): WorkbenchGridType = fromNameOrNull(size) ?: TYPE_1_4

        private fun fromNameOrNull(size: String): WorkbenchGridType? {
            val name = size.uppercase(Locale.ROOT).let { if (it.startsWith("TYPE_")) it else "TYPE_$it" }
            return values().firstOrNull { it.name == name }
        }
    }
}
