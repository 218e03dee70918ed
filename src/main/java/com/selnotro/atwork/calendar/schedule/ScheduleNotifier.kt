/*
 * Turns a SchedulesNotifyMessage into a system notification that opens MainActivity with the
 * schedule id, shows it through the inherited show call, and then raises a floating popup.
 * postNotification is the entry point: it builds the notification, mutes sound when posts come
 * within two seconds of each other using the shared lastNotifyTime, and posts under an id derived
 * from ownerScheduleId, so reminders for one schedule share the same id. A single instance is
 * created lazily and reached through getInstance.
 */
package com.selnotro.atwork.calendar.schedule

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build

import androidx.core.app.NotificationCompat

import com.selnotro.atwork.W6sApplication
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.SchedulesNotifyMessage
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.manager.BaseManager
import com.selnotro.atwork.manager.NumberNotificationBuilder
import com.selnotro.atwork.modules.calendar.service.NewCalendarNoticeFloatPopService
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.oct.R
import com.w6s.AppContextHolder
import com.w6s.base.BasicApplication

open class ScheduleNotifier : BaseManager() {

    /**
     * Milliseconds of the last post allowed to play sound; -1 means none yet, so the first post
     * always passes the two-second check.
     */
    private var lastNotifyTime: Long = -1L

    private fun buildNotification(withNotice: Boolean, context: Context, message: SchedulesNotifyMessage): Notification? {
        val intent = Intent()
        intent.setClass(context, MainActivity::class.java)

        // The message JSON is stored on W6sApplication only when withNotice is true.
        if (withNotice) {
            W6sApplication.setNoticeMessage(message.toJsonString())
        }

        intent.putExtra("SCHEDULES_DATA", message.ownerScheduleId)
        // postNotification passes the application context, not an Activity, so NEW_TASK is needed
        // to start MainActivity; CLEAR_TOP clears activities above an existing MainActivity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP

        var pendingIntent: PendingIntent? = null
        try {
            // Each schedule gets its own request code, so reminders for different schedules keep
            // their own PendingIntent and extras.
            pendingIntent = PendingIntent.getActivity(
                context,
                message.ownerScheduleId.hashCode(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        // If creating the PendingIntent threw, no notification is built, and postNotification then
        // shows neither the notification nor the popup.
        if (pendingIntent == null) {
            return null
        }

        // scheduleFullTime selects the full-remind wording. Both texts are built from
        // reminder.remindBeforeSeconds.
        val switchText =
            if (message.scheduleFullTime) CalendarManager.getInstance()
                .getFullRemindNotifyText(context, message.reminder.remindBeforeSeconds) else CalendarManager.getInstance()
                .getRemindNotifyText(context, message.reminder.remindBeforeSeconds)

        // Content is the reminder text, one space, then the schedule summary.
        val content = "$switchText ${message.scheduleSummary}"

        val builder: NotificationCompat.Builder = NumberNotificationBuilder(context)
        builder.setAutoCancel(true)
            .setContentTitle("日程提醒")
            .let {
                // setSmallIcon returns the builder, so the chain continues with setLargeIcon;
                // Lollipop and later get the notice icon, older versions the logo.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setSmallIcon(R.mipmap.icon_notice_small)
                } else {
                    builder.setSmallIcon(R.mipmap.icon_logo)
                }
            }
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.icon_logo))

        builder.setContentText(content)
            .setTicker("日程提醒")
            .setContentIntent(pendingIntent)
            .setWhen(System.currentTimeMillis())

        // Notifications on Android O and later need a channel, so channelId is set only there.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            builder.setChannelId(channelId)
        }

        return builder.build()
    }

    private fun showFloatPop(message: SchedulesNotifyMessage) {
        // No popup while sIsHomeStatus is set; otherwise a popup already showing is closed before
        // the new one is requested, so the old popup is replaced.
        if (BasicApplication.sIsHomeStatus) {
            return
        }

        if (NewCalendarNoticeFloatPopService.isFloatWindowShown()) {
            NewCalendarNoticeFloatPopService.sendKillBroadcast()
        }

        NewCalendarNoticeFloatPopService.sendShowBroadcast(message)
    }

    fun postNotification(withNotice: Boolean, postMessage: SchedulesNotifyMessage) {
        val notification =
            buildNotification(withNotice, AppContextHolder.getAppContext(), postMessage)

        if (notification != null) {
            val nowTime = System.currentTimeMillis()
            var isNeedSound: Boolean =
                PersonalShareInfo.getInstance().isNotifyEnabled(AppContextHolder.getAppContext())
            // no sound for notifications following each other within 2 seconds
            if (nowTime - lastNotifyTime < 2000) {
                isNeedSound = false
            } else {
                lastNotifyTime = nowTime
            }

            show(
                Builder.getInstance()
                    .setContext(AppContextHolder.getAppContext())
                    .setId(postMessage.ownerScheduleId.hashCode())
                    .setNeedSound(isNeedSound)
                    .setOngoing(false)
                    .setNotification(notification)
            )
            // The popup is raised only after a notification was built and shown.
            showFloatPop(postMessage)
        }
    }

    companion object {

        private var instance: ScheduleNotifier? = null
        private val lock = Any()

        /**
         * The unlocked read skips the lock once the instance exists, and the second check inside
         * synchronized keeps racing threads from creating two instances.
         */
        fun getInstance(): ScheduleNotifier = instance ?: synchronized(lock) {
            instance ?: ScheduleNotifier().apply {
                instance = this
            }
        }
    }
}
