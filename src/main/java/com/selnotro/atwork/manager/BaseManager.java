package com.selnotro.atwork.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.selnotro.atwork.oct.R;
import com.w6s.AppContextHolder;

/**
 * Base of the notifiers: the app's notification channels and posting a built notification with
 * the sound and vibration that the caller allows.
 */
public class BaseManager {

    /** Channel of chat and other sounding notices. */
    public static final String DEFAULT_CHANNEL_ID = "workplus_default";

    /** Channel of silent, ongoing notices such as download progress and calls. */
    public static final String OTHER_CHANNEL_ID = "workplus_other";

    public static String channelId = DEFAULT_CHANNEL_ID;

    public static String defaultChannelId = DEFAULT_CHANNEL_ID;

    /** When the last notification that was allowed to ring went out. */
    public static long lastNotifyTime = 0;

    /**
     * Creates the channels, once the app starts; from Android O a notification without its
     * channel is not shown.
     */
    public static void init(Context context) {
        if (!isAboveOreo()) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL_ID,
                context.getString(R.string.notification_channel_message), NotificationManager.IMPORTANCE_HIGH));
        NotificationChannel other = new NotificationChannel(OTHER_CHANNEL_ID,
                context.getString(R.string.notification_channel_other), NotificationManager.IMPORTANCE_LOW);
        other.setSound(null, null);
        manager.createNotificationChannel(other);
    }

    public static boolean isAboveOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** From Android O the channel holds the sound, so the app's own voice switch is not shown. */
    public static boolean isVoiceSettingHidden() {
        return isAboveOreo();
    }

    public static boolean isNotificationDisabled() {
        return !NotificationManagerCompat.from(AppContextHolder.getAppContext()).areNotificationsEnabled();
    }

    public static void openNotificationSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void cancelNotification(int notifyId) {
        NotificationManager manager = (NotificationManager) AppContextHolder.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notifyId);
    }

    /**
     * Posts the notification under its id, ringing and vibrating only where the config allows.
     */
    public void sendNotification(NotificationConfig config) {
        Notification notification = config.notification;
        if (config.vibrate) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        } else {
            notification.vibrate = null;
            notification.defaults &= ~Notification.DEFAULT_VIBRATE;
        }
        if (config.sound) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        } else {
            notification.sound = null;
            notification.defaults &= ~Notification.DEFAULT_SOUND;
        }
        if (config.ongoing) {
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        }
        NotificationManager manager = (NotificationManager) config.context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(config.notifyId, notification);
    }

    public void show(NotificationConfig config) {
        sendNotification(config);
    }

    /** What to post: the notification, its id, and whether it may ring, vibrate or stay. */
    public static class NotificationConfig {
        Context context;
        int notifyId;
        boolean vibrate;
        boolean sound;
        boolean ongoing;
        Notification notification;

        public static NotificationConfig create() {
            return new NotificationConfig();
        }

        public NotificationConfig context(Context context) {
            this.context = context;
            return this;
        }

        public NotificationConfig notifyId(int notifyId) {
            this.notifyId = notifyId;
            return this;
        }

        public NotificationConfig vibrate(boolean vibrate) {
            this.vibrate = vibrate;
            return this;
        }

        public NotificationConfig sound(boolean sound) {
            this.sound = sound;
            return this;
        }

        public NotificationConfig notification(Notification notification) {
            this.notification = notification;
            return this;
        }

        public NotificationConfig setContext(Context context) {
            return context(context);
        }

        public NotificationConfig setId(int notifyId) {
            return notifyId(notifyId);
        }

        public NotificationConfig setNeedSound(boolean sound) {
            return sound(sound);
        }

        public NotificationConfig setOngoing(boolean ongoing) {
            this.ongoing = ongoing;
            return this;
        }

        public NotificationConfig setNotification(Notification notification) {
            return notification(notification);
        }
    }

    /** The name the schedule notifier builds its config under. */
    public static class Builder extends NotificationConfig {

        public static Builder getInstance() {
            return new Builder();
        }
    }
}
