/*
 * Defines what each startup task provides: its action, name, priority, the phase it runs in
 * (attach, onCreate or after privacy consent) and thread flags. A helper times a nested step and
 * logs how long it took. The default enablement check holds back consent-bound tasks until the
 * privacy setting allows them.
 */
package com.selnotro.atwork.startup.task

import android.content.Context
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.shared.AppSettings
import com.selnotro.atwork.infrastructure.utils.LogUtil
import kotlin.time.TimeSource

interface InitTask {

    fun run(context: Context)

    fun getName(): String

    fun getPriority(): Int

    /**
     * 是否需要在 Application 的 onCreate 方法中立即执行
     */
    fun isBlockingOnCreate(): Boolean

    /**
     * 是否需要在 Application 的 attachBaseContext 方法中立即执行
     */
    fun isBlockingOnAttach(): Boolean

    /**
     * 是否需要在隐私协议签订之后再执行
     * true: 只在签订协议后执行
     * false: 不需要等隐私协议签订后执行
     */
    fun needsPrivacyConsent(): Boolean

    /**
     * 该任务是否需要执行
     */
    fun isEnabled(context: Context): Boolean = shouldRunInit(context)

    /**
     * 非阻塞任务中, 为 true 的任务先于阶段回调执行
     */
    fun runsOnMainThread(): Boolean

}

/**
 * Measures block with a monotonic clock and logs only childTaskName, never the receiver's own
 * name; if block throws, nothing is logged.
 */
inline fun InitTask.runChildTask(context: Context, childTaskName: String, block: () -> Unit) {
    val start = TimeSource.Monotonic.markNow()
    block()
    val duration = start.elapsedNow()
    LogUtil.info("[应用启动] run init task: ${childTaskName}  duration: $duration")
}

// 需要隐私协议的任务, 只有在开启隐私协议且尚未签订时才不执行
fun InitTask.shouldRunInit(context: Context): Boolean {
    return if (needsPrivacyConsent()) {
        // A null BeeWorks instance or null policy fails this equality, so the task counts as
        // enabled without checking the agreed flag.
        if (BeeWorks.getInstance()?.privacyPolicy?.isEnabled() == true) {
            AppSettings.isPrivacyAgreed(context)
        } else {
            true
        }
    } else {
        true
    }
}
