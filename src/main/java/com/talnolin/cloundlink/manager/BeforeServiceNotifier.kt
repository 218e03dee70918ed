/*
 * Keeps BeforeService in the foreground with a low-importance notification that opens
 * MainActivityV2. The channel is created in init, before any notification can be shown.
 * showForegroundNotification then builds the notification from a builder that is made once and
 * cached, and cancelForegroundNotification removes the notification and leaves the foreground
 * state.
 */
package com.talnolin.cloundlink.manager

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.talnolin.cloundlink.R
import com.talnolin.cloundlink.modulev2.MainActivityV2
import com.talnolin.cloundlink.service.BeforeService

/**
 * Wraps the service as its Context, so getSystemService, getString and the Intent below all
 * resolve against it.
 */
class BeforeServiceNotifier(private val service: BeforeService) : ContextWrapper(service) {
    private var notificationManager: NotificationManager? = null
    private var notificationBuilder: NotificationCompat.Builder? = null

    init {
        createNotificationChannel()
    }

    //创建渠道
    private fun createNotificationChannel() {
        notificationManager =  getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // 安卓 O 创建用户通道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 创建渠道（渠道在系统设置中是可见的）
            val notificationChannel =
                NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW)
            // 设置锁屏可见
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            // 关闭角标
            notificationChannel.setShowBadge(false)
            notificationManager?.createNotificationChannel(notificationChannel)
        }
    }

    /**
     * Built on the first call and reused afterwards, so the PendingIntent and its random request
     * code stay fixed for the life of this notifier. After the first call the result is never
     * null.
     */
    private fun getNotificationBuilder(): NotificationCompat.Builder? {
        if (notificationBuilder == null) {
            //使用随机数作为requestCode
            val notificationIntent = Intent(this, MainActivityV2::class.java)
            notificationIntent.action = Intent.ACTION_MAIN
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            notificationIntent.flags = Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or Intent.FLAG_ACTIVITY_NEW_TASK
            // Math.random() lies in [0, 1), so the code is 10 through 19; e.g. 0.37 gives 13.7,
            // which truncates to 13.
            val requestCode = (Math.random() * 10 + 10).toInt()
            val pendingIntent = PendingIntent.getActivity(this, requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            val builder = NotificationCompat.Builder(this, CHANNEL_ID)

            builder.setContentTitle("HWCloudLink")
            builder.setContentText(getString(R.string.cloudLink_meeting_beferService))
            builder.setAutoCancel(true)
            builder.setSmallIcon(R.mipmap.ic_launcher)
            builder.setContentIntent(pendingIntent)
            notificationBuilder = builder
        }


        return notificationBuilder
    }

    fun showForegroundNotification() {
        // On Android O and later the notification must use an existing channel, which init has
        // already created under CHANNEL_ID.
        service.startForeground(101, getNotificationBuilder()?.build())
    }

    fun cancelForegroundNotification() {
        // cancelAll clears every notification this app has posted, not only this one.
        // stopForeground(true) also removes the foreground notification.
        notificationManager?.cancelAll()

        service.stopForeground(true)
    }

    companion object {

        private const val CHANNEL_ID = "before_service_id"
        private const val CHANNEL_NAME = "before_service_name"

    }
}
