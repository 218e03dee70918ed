/*
 * Decides whether the current process is the app's main process. isMainProcess compares the name
 * ActivityManager reports for this pid with the application's processName from PackageManager.
 * When that package lookup fails, it falls back to comparing /proc/<pid>/cmdline with the package
 * name. isMainProcessEnsured also tries cmdline when the first check answers no.
 */
@file:JvmName("ProcessUtils")

package com.selnotro.atwork.infrastructure.utils

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import android.text.TextUtils
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

fun getProcessName(context: Context): String? {
    val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, 0)
    return applicationInfo.processName
}

private fun readProcessName(pid: Int): String? {
    val fileName = "/proc/" + pid + "/cmdline"
    var reader: BufferedReader? = null
    var processName: String? = null
    try {
        reader = BufferedReader(FileReader(fileName))
        processName = reader.readLine()
        // trim the processName
        if (!TextUtils.isEmpty(processName)) {
            // The <= ' ' test also strips the NUL bytes that separate and end cmdline arguments.
            processName = processName!!.trim { it <= ' ' }
        }
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
        // Any read failure yields null, which never equals the package name.
        return null
    } finally {
        try {
            reader?.close()
        } catch (throwable: IOException) {
            throwable.printStackTrace()
        }

    }
    return processName
}

fun isMainProcessByName(context: Context): Boolean {
    return matchesRunningProcess(context, Process.myPid(), getProcessName(context))
}

fun isMainProcessByCmdline(context: Context): Boolean {
    return context.packageName == readProcessName(Process.myPid())
}

/**
 * 是否为主进程
 */
fun isMainProcess(context: Context): Boolean {
    try {
        return isMainProcessByName(context)
    } catch (throwable: PackageManager.NameNotFoundException) {
        throwable.printStackTrace()
        // Only NameNotFoundException falls back here, and other exceptions propagate.
        return isMainProcessByCmdline(context)
    }

}



/**
 * Whether this is the main process, asking /proc/<pid>/cmdline as well when the running-process
 * list does not say so.
 */
fun isMainProcessEnsured(context: Context): Boolean {
    return isMainProcess(context) || isMainProcessByCmdline(context)
}

fun matchesRunningProcess(context: Context, pid: Int, processName: String?): Boolean {
    if (processName == null) {
        return false
    }
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // A pid absent from the list, or a null processName, counts as not main.
    for (process in am.runningAppProcesses) {
        if (process.pid == pid) {
            log("pid " + pid + " process.processName " + process.processName)
            return process.processName == processName
        }
    }
    return false
}
