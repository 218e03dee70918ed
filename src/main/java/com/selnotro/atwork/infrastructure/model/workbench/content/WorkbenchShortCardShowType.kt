/*
 * Show modes for a short card. parse upper-cases the text before EnumUtils.parseEnum looks it up,
 * and null input or a null lookup result gives NUMBER.
 */
package com.selnotro.atwork.infrastructure.model.workbench.content

import com.selnotro.atwork.infrastructure.utils.EnumUtils

enum class WorkbenchShortCardShowType {

    ICON,

    NUMBER;

    companion object {
        fun parse(type: String?): WorkbenchShortCardShowType {
            if (type == null) {
                return NUMBER
            }

            return EnumUtils.parseEnum(WorkbenchShortCardShowType::class.java, type.uppercase()) ?: NUMBER
        }

    }

}
