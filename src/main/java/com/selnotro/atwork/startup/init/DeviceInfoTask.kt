/*
 * Logs a snapshot of build and device information at startup, on a background thread, without
 * blocking create or attach and without waiting for consent. run builds an anonymous object whose
 * toString formats the fields into an aligned multi-line block. That object is interpolated into a
 * LogUtil2.infoTag call, which invokes toString. The device id and push token are reported only as
 * present or absent.
 */
package com.selnotro.atwork.startup.init

import android.content.Context
import android.os.Build
import com.selnotro.atwork.startup.task.InitTask
import com.selnotro.atwork.infrastructure.beeworks.assemble.AssembleAbiUtils
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AppInfoUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil2
import com.selnotro.atwork.infrastructure.utils.rom.RomPermissionUtil

class DeviceInfoTask : InitTask {
    // 设置为 true 时实现阻塞线程，false 为不阻塞线程
    override fun isBlockingOnCreate(): Boolean = false

    // 任务名
    override fun getName(): String = "test"

    override fun getPriority(): Int = 0

    // 是否在主线程执行
    override fun runsOnMainThread(): Boolean = false

    // 设置为 true 时实现阻塞线程 attachBaseContext，false 为不阻塞线程
    override fun isBlockingOnAttach(): Boolean = false

    override fun needsPrivacyConsent(): Boolean = false

    // 任务中调用的方法
    override fun run(context: Context) {
        LogUtil.d("[应用启动] Test init")
        // Version, build number, Build fields and ABIs are read when the object is created. The
        // AssembleAbiUtils values, native library dir, device id and push token are evaluated only
        // when toString runs.
        val basicInfo = object {
            val versionName = AppInfoUtil.getVersionName(context)
            val buildNo = AppInfoUtil.getVersionCode(context)

            val brand = Build.BRAND
            val model = Build.MODEL
            val board = Build.BOARD

            val cupAbiAll = Build.SUPPORTED_ABIS

            override fun toString(): String {
                // trimIndent removes the block's common indentation. The "basicInfo ->" prefix is
                // concatenated outside the block, so it is not affected.
                return "basicInfo ->\n " + """
           [versions        ]  $versionName
           [build_no        ]  $buildNo
           [brand           ]  $brand
           [model           ]  $model
           [board           ]  $board
           [cpu abi support ]  ${cupAbiAll.toList()}
           [cpu abi assemble]  ${AssembleAbiUtils.getSupportedAbis()}
           [cpu abi path    ]  ${context.applicationInfo.nativeLibraryDir}
           [cpu abi using   ]  ${AssembleAbiUtils.getDeviceAbi()}
           [device_id       ]  ${presence(AtworkConfig.getDeviceId())}
           [push tk         ]  ${presence(RomPermissionUtil.getPushToken(context))}
           [build_Time      ]  ${AssembleAbiUtils.getBuildTime()}
           [assemble_info   ]  ${AssembleAbiUtils.decodeConfigJson()}
            
        """.trimIndent()
            }
        }
        LogUtil2.infoTag("[应用启动]", "[应用启动] $basicInfo")
    }

    /**
     * Returns "absent" when the value is null or its string form is empty, and "present"
     * otherwise, so the actual value never reaches the log.
     */
    private fun presence(value: Any?): String =
        if (value == null || value.toString().isEmpty()) "absent" else "present"
}
