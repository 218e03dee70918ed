/*
 * Parses an embedded Base64 JSON configuration once, when this file's top-level values initialize,
 * and exposes its ABI support list. If that list is missing, it falls back to
 * BuildConfig.DEFAULT_ASSEMBLE_ABI. Separately, a lazy one-time zip scan finds the ABI folders
 * packed in the installed APK, and deviceAbi matches them against the device's own ABI list. The
 * AssembleAbiUtils object forwards to these top-level members.
 */
package com.selnotro.atwork.infrastructure.beeworks.assemble

import android.content.Context
import android.os.Build

import com.selnotro.atwork.infrastructure.BuildConfig
import com.selnotro.atwork.infrastructure.utils.VerifyApkUtil
import com.selnotro.atwork.infrastructure.utils.JsonUtils
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.codec.base64Decode
import com.w6s.AppContextHolder

import java.io.IOException
import java.util.HashSet
import java.util.zip.ZipFile

private val configJson: String? = decodeConfigJson()
private val assembleInfo: BeeWorksAssembleInfo? = JsonUtils.fromJson(configJson, BeeWorksAssembleInfo::class.java)
/**
 * The default lazy is synchronized, so the APK scan runs at most once, on the first read of
 * soLibs, and its array is cached.
 */
private val soLibsLazy = lazy(SoLibsProvider)

private const val armeabiPrefix = "lib/armeabi"
private const val armeabiV7aPrefix = "lib/armeabi-v7a"
private const val arm64V8aPrefix = "lib/arm64-v8a"

val soLibs
    get() = soLibsLazy.value

/**
 * Falls back only when some link in artifact.abi.support is null; an explicit empty list is
 * returned unchanged.
 */
val supportedAbis
    get() = assembleInfo?.artifact?.abi?.support ?: BuildConfig.DEFAULT_ASSEMBLE_ABI.toList()

val buildTime
    get() = 1677832597000L

/**
 * Build.SUPPORTED_ABIS is in device preference order, so with ["arm64-v8a", "armeabi-v7a"] and an
 * APK holding only armeabi-v7a the result is "armeabi-v7a"; null if nothing matches.
 */
val deviceAbi
    get() = Build.SUPPORTED_ABIS.firstOrNull {
        soLibs.contains(it)
    }

// Base64-encoded assemble configuration
fun decodeConfigJson(): String? {
    return "ewogICJtb2R1bGVzIjogewogICAgImh3TWVldGluZyI6IHsKICAgICAgImVuYWJsZWQiOiB0cnVlCiAgICB9LAogICAgInRvcG5lc2EiOiB7CiAgICAgICJlbmFibGVkIjogdHJ1ZQogICAgfQogIH0sCgogICJzb3VyY2VTZXRzIjogewogICAgImNvbW1vbiI6IFsib2N0LWNvbW1vbiJdCiAgfSwKCiAgImFydGlmYWN0IjogewogICAgInNwbGl0IjogZmFsc2UsCgogICAgImFiaSI6IHsKICAgICAgInN1cHBvcnQiOiBbImFybTY0LXY4YSJdCiAgICB9CgogIH0KfQ==".takeIf { it.isNotEmpty() }?.base64Decode()
}

/**
 * The HashSet collapses many libraries into one name: lib/arm64-v8a/a.so and lib/arm64-v8a/b.so
 * both give "arm64-v8a". On an IOException the error is logged and whatever was gathered, possibly
 * nothing, is returned, in no set order.
 */
fun getApkSoLibs(context: Context): Array<String> {
    val apkPath = VerifyApkUtil.getApkPath(context)
    val soMap = HashSet<String>()
    try {
        ZipFile(apkPath).use { zipFile ->
            val entries = zipFile.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement()
                val name = entry.name
                // the more specific prefixes go first, since "lib/armeabi" also matches "lib/armeabi-v7a"
                when {
                    name.startsWith(arm64V8aPrefix) -> soMap.add("arm64-v8a")
                    name.startsWith(armeabiV7aPrefix) -> soMap.add("armeabi-v7a")
                    name.startsWith(armeabiPrefix) -> soMap.add("armeabi")
                }
            }
        }
    } catch (e: IOException) {
        LogUtil.w("entries.nextElement().getName() e) -> " + e.localizedMessage)
        e.printStackTrace()
    }
    return soMap.toTypedArray()
}

/**
 * Times the scan and logs the ABIs found along with the duration in milliseconds.
 */
private object SoLibsProvider : Function0<Array<String>> {
    override fun invoke(): Array<String> {
        return System.currentTimeMillis().let { s ->
            getApkSoLibs(AppContextHolder.getContext()).apply {
                LogUtil.i("[应用启动] getApkSoLibs apkSoLibs -> " + toList() + " duration -> " + (System.currentTimeMillis() - s))
            }
        }
    }
}

/**
 * The same values under the AssembleAbiUtils name that the callers use.
 */
object AssembleAbiUtils {
    fun getSupportedAbis() = supportedAbis

    fun getDeviceAbi() = deviceAbi

    fun getBuildTime() = buildTime

    /**
     * Fully qualified so it calls the top-level function; an unqualified call would resolve to
     * this member and recurse.
     */
    fun decodeConfigJson(): String? = com.selnotro.atwork.infrastructure.beeworks.assemble.decodeConfigJson()
}
