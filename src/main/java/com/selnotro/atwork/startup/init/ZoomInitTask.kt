/*
 * Sends a Zoom invite through a routed InviteSender service during startup, but only when the Zoom
 * config is enabled. The task runs on the main thread and blocks create. Unlike the other init
 * tasks, it declares that it needs privacy consent.
 */
package com.selnotro.atwork.startup.init

import android.content.Context
import com.selnotro.atwork.startup.task.InitTask
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.zoom.api.InviteSender
import com.w6s.AppContextHolder
import com.xiaojinzi.component.impl.service.ServiceManager

class ZoomInitTask : InitTask {
    //设置为 true 时实现阻塞 初始化 方法，false 为不阻塞线程
    override fun isBlockingOnCreate(): Boolean = true

    // 任务名
    override fun getName(): String = "zoom"

    override fun getPriority(): Int = 0

    // 是否在主线程执行
    override fun runsOnMainThread(): Boolean = true

    // 设置为 true 时实现阻塞线程 attachBaseContext，false 为不阻塞线程
    override fun isBlockingOnAttach(): Boolean = false

    //zoom meeting sdk, this task needs privacy consent
    override fun needsPrivacyConsent(): Boolean = true

    // 任务中调用的方法
    override fun run(context: Context) {
        LogUtil.d("[应用启动] zoom init")

        // When the Zoom config is disabled, the task only logs and returns.
        if (AtworkConfig.zoomConfig.enabled()) {
            // ServiceManager may return no implementation; the safe call then skips sendInvite.
            // The application context comes from AppContextHolder rather than from the run
            // parameter.
            val senderService = ServiceManager.get(InviteSender::class.java)
            senderService?.sendInvite(AppContextHolder.getAppContext(), AtworkConfig.zoomConfig.appKey,
                    AtworkConfig.zoomConfig.appSecret, AtworkConfig.zoomConfig.serverUrl)

        }
    }
}
