/*
 * Moves CloudLinkService into and out of the foreground with a low-importance notification that is
 * visible on the lock screen. init registers the channel, the builder is made lazily once, and the
 * show and cancel methods call startForeground and stopForeground on the service. Tapping the
 * notification launches MainActivityV2 with a MAIN/LAUNCHER intent in a new task.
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
import com.talnolin.cloundlink.service.CloudLinkService

/**
 * ContextWrapper over the service, so system services, strings and the launch Intent are all
 * resolved through it.
 */
class CloudLinkNotifier(private val service: CloudLinkService) : ContextWrapper(service) {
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
     * Created once and cached, so later calls reuse the same content intent. The nullable return
     * type is never actually null once this has run.
     */
    private fun getNotificationBuilder(): NotificationCompat.Builder? {
        if (notificationBuilder == null) {
            //使用随机数作为requestCode
            val notificationIntent = Intent(this, MainActivityV2::class.java)
            notificationIntent.action = Intent.ACTION_MAIN
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            notificationIntent.flags = Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or Intent.FLAG_ACTIVITY_NEW_TASK
            // Yields an integer from 10 to 19, because Math.random() is below 1; e.g. 0.92 becomes
            // 19.2 and then 19.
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
        // The builder's channel, CHANNEL_ID, already exists here because init ran
        // createNotificationChannel when this notifier was constructed.
        service.startForeground(101, getNotificationBuilder()?.build())
    }

    fun cancelForegroundNotification() {
        // Removes all of this app's notifications through cancelAll before stopForeground(true),
        // which drops the service's foreground status along with its notification.
        notificationManager?.cancelAll()

        service.stopForeground(true)
    }

    companion object {

        private const val CHANNEL_ID = "cloudLink_service_id"
        private const val CHANNEL_NAME = "cloudLink_service_name"

    }
}
