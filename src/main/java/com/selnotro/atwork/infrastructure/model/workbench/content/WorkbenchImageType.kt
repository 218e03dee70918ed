/*
 * Image source kinds. parse upper-cases the text before EnumUtils.parseEnum looks it up, and null
 * input or a null lookup result gives URL.
 */
package com.selnotro.atwork.infrastructure.model.workbench.content

import com.selnotro.atwork.infrastructure.utils.EnumUtils

enum class WorkbenchImageType {

    URL,

    MEDIAID,

    INNER;

    companion object {
        fun parse(type: String?): WorkbenchImageType {
            if (type == null) {
                return URL
            }

            return EnumUtils.parseEnum(WorkbenchImageType::class.java, type.uppercase()) ?: URL
        }

    }

}
