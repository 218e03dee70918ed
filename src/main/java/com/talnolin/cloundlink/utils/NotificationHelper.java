/*
 * Posts the app's notifications on the single channel CHANNEL_ID, building each one with
 * createBaseBuilder and sending it only when the user allows notifications. Download progress and
 * its final text share one id, so each update replaces the last; the missed-call notice has its
 * own id. On Android 8 and later, init must run before anything is posted, because a notification
 * on a channel that does not exist is not shown. The class also opens the system's notification
 * and app-details screens.
 */
package com.talnolin.cloundlink.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.talnolin.cloundlink.R;

/** The module's notifications on one channel: the download's progress, a missed call, the meeting service. */
public class NotificationHelper {
    public static final String CHANNEL_ID = "HWCloudLink";
    /**
     * Progress and finished notices share this id, so the finished text replaces the progress bar
     * in place.
     */
    private static final int DOWNLOAD_ID = 1001;
    private static final int CALL_END_ID = 1002;

    public static void init(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            // Creating a channel whose id already exists keeps that channel, so init may run more
            // than once.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public static NotificationCompat.Builder createBaseBuilder(Context context, String channelId, String text, String tag) {
        // The tag only sets the notification group; callers here pass "download" or "call".
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setGroup(tag);
    }

    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void cancelAll() {
        // Uses the application context, so it needs no activity. Unlike cancelAllIfEnabled, it
        // cancels whether or not notifications are allowed.
        NotificationManagerCompat.from(CommonUtils2.getContext()).cancelAll();
    }

    public static void cancelAllIfEnabled(Context context) {
        if (areNotificationsEnabled(context)) {
            NotificationManagerCompat.from(context).cancelAll();
        }
    }

    public static void showDownloadProgress(Context context, int progress) {
        // progress is out of 100 and is shown as "<progress>%". setOnlyAlertOnce keeps each update
        // from alerting again.
        notify(context, DOWNLOAD_ID, createBaseBuilder(context, CHANNEL_ID, progress + "%", "download")
                .setProgress(100, progress, false).setOnlyAlertOnce(true));
    }

    public static void showDownloadFinished(Context context, String text) {
        notify(context, DOWNLOAD_ID, createBaseBuilder(context, CHANNEL_ID, text, "download"));
    }

    /** The call with this number ended unanswered. */
    public static void showCallEndNotice(Context context, String number) {
        // Auto-cancel removes the notice when it is tapped; a later missed call replaces it under
        // the same id.
        notify(context, CALL_END_ID, createBaseBuilder(context, CHANNEL_ID,
                context.getString(R.string.cloudLink_meeting_callMissed) + " " + number, "call").setAutoCancel(true));
    }

    private static void notify(Context context, int id, NotificationCompat.Builder builder) {
        // With notifications off, the notice is dropped silently and nothing is queued.
        if (areNotificationsEnabled(context)) {
            NotificationManagerCompat.from(context).notify(id, builder.build());
        }
    }

    public static void openNotificationSettings(Activity activity) {
        // The extra names this app's package, so settings opens on this app's own notification
        // page.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        activity.startActivity(intent);
    }

    public static void openAppDetailsSettings(Activity activity) {
        // The "package" URI selects this app's details page in system settings.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
