/*
 * Builds a labelled multi-line report of the app's version name, build number, package name,
 * storage setting and device CPU ABI.
 */
package com.selnotro.atwork.utils

import android.content.Context
import com.selnotro.atwork.infrastructure.beeworks.assemble.AssembleAbiUtils
import com.selnotro.atwork.infrastructure.utils.AppInfoUtil
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig

fun buildAppInfo(context: Context): String {
    // trimIndent removes the common indentation, so every row begins with its bracketed label.
    return """
                    [versions      ] ${AppInfoUtil.getVersionName(context)}
                    [build_no      ] ${AppInfoUtil.getBuildNo(context)}
                    [package_name  ] ${AppInfoUtil.getPackageName(context)}
                    [storage       ] ${AppStorageConfig.storage}
                    [cpu abi using ] ${AssembleAbiUtils.getDeviceAbi()}
                    
                """.trimIndent()
}
