/*
 * Event types for a content item. parse upper-cases the text before EnumUtils.parseEnum looks it
 * up, and null input or a null lookup result gives URL.
 */
package com.selnotro.atwork.infrastructure.model.workbench.content

import com.selnotro.atwork.infrastructure.utils.EnumUtils

enum class WorkbenchContentEventType {

    SYSTEM,

    URL;

    companion object {
        fun parse(type: String?): WorkbenchContentEventType {
            if (type == null) {
                return URL
            }

            return EnumUtils.parseEnum(WorkbenchContentEventType::class.java, type.uppercase()) ?: URL
        }

    }
}
