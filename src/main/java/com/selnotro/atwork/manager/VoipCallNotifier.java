/*
 * Builds and posts status-bar notifications for voice and video calls: an ongoing one for a
 * running call and a dismissible invite. Both show methods pick the call activity from the
 * configured VoIP SDK, wrap it through createCallPendingIntent, build the notification with
 * buildNotification, and post it under one fixed id. Each new notification therefore replaces the
 * previous one, and cancelCallNotification removes whichever is showing.
 */
package com.selnotro.atwork.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.selnotro.atwork.manager.voip.meeting.VoipMeetingManager;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.model.voip.VoipType;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.support.VoipSdkType;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.voip.activity.agora.AgoraCallActivity;
import com.selnotro.atwork.modules.voip.activity.qsy.QsyCallActivity;
import com.selnotro.atwork.oct.R;

import java.util.HashSet;
import java.util.Set;

public class VoipCallNotifier extends BaseManager {
    /**
     * Created lazily with double-checked locking; volatile makes the fully built instance visible
     * to threads that skip the lock.
     */
    public static volatile VoipCallNotifier instance;
    private static final Object lock = new Object();
    /**
     * Ids that cancelAllNotifications cancels and then clears; the fixed id used by the show
     * methods is cancelled there only if it was added here.
     */
    public Set<Integer> notificationIds = new HashSet<>();

    public static VoipCallNotifier getInstance() {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new VoipCallNotifier();
                }
            }
        }
        return instance;
    }

    public void cancelCallNotification(Context context){
        final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(1911);
    }


    /**
     * A meetingStartTime of -1 appends no duration; any other value is formatted by
     * VoipMeetingManager.formatDuration and added after the tip text. With an SDK other than Agora
     * or QSY, nothing is posted.
     */
    public void showCallNotification(Context context, long meetingStartTime) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent msgIntent = new Intent();
        Class<?> activityClass = null;
        if (VoipSdkType.AGORA == AtworkConfig.voipSdkType) {
            activityClass = AgoraCallActivity.class;
        }else if(VoipSdkType.QSY == AtworkConfig.voipSdkType){
            activityClass = QsyCallActivity.class;
        }

        if (activityClass == null) {
            return;
        }
        PendingIntent launchIntent = createCallPendingIntent(context, msgIntent, activityClass);

        String contentText = context.getText(R.string.notification_voip_tip).toString();

        if(-1 != meetingStartTime){
            String durationTime = VoipMeetingManager.formatDuration(meetingStartTime);
            contentText += " " + durationTime;
        }

        String aliveTitle = context.getText(R.string.voip_voice_video_meeting).toString();
        Notification notification = buildNotification(context, launchIntent, contentText, aliveTitle, true);
        manager.notify(1911, notification);
    }

    @NonNull
    public Notification buildNotification(Context context, PendingIntent launchIntent, String contentText, String aliveTitle, boolean ongoing) {
        NotificationCompat.Builder builder = new NumberNotificationBuilder(context);
        builder.setAutoCancel(false);
        builder.setContentTitle(aliveTitle);
        builder.setContentText(contentText);
        builder.setContentIntent(launchIntent);
        // Below Lollipop the full logo serves as the small icon; newer versions use the separate
        // small notice icon.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.mipmap.icon_logo);
        } else {
            builder.setSmallIcon(R.mipmap.icon_notice_small);
        }
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_logo));
        builder.setWhen(System.currentTimeMillis());
        // Channels exist only from Android O; ongoing call notifications go to a fixed channel,
        // and invites go to the inherited defaultChannelId.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            if(ongoing) {
                builder.setChannelId("workplus_other");
            } else {
                builder.setChannelId(defaultChannelId);
            }
        }

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Ongoing and no-clear keep a running call's notification from being removed by clear-all;
        // cancelCallNotification removes it.
        if (ongoing) {
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notification.flags |= Notification.FLAG_NO_CLEAR;
        }
        return notification;
    }

    /**
     * The intent passed in is changed in place. NEW_TASK allows starting from a non-activity
     * context, CLEAR_TOP clears activities above an existing instance, and the extra marks the
     * launch as coming from outside. Request code 0 with FLAG_UPDATE_CURRENT makes every call
     * reuse the same PendingIntent with updated extras.
     */
    public PendingIntent createCallPendingIntent(Context context, Intent intent, Class<?> activityClass) {
        intent.setClass(context, activityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_start_from_outside", true);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    public void showInviteNotification(Context context, VoipType type, UserHandleInfo userHandleInfo){
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent msgIntent = new Intent();

        Class<?> activityClass = null;
        if (VoipSdkType.AGORA == AtworkConfig.voipSdkType) {
            activityClass = AgoraCallActivity.class;
        }else if(VoipSdkType.QSY == AtworkConfig.voipSdkType){
            activityClass = QsyCallActivity.class;
        }

        if (activityClass == null) {
            return;
        }
        PendingIntent launchIntent = createCallPendingIntent(context, msgIntent, activityClass);
        // The text depends only on voice versus any other type, and the title falls back to the
        // meeting title when the inviter has no nickname.
        String contentText = VoipType.VOICE == type ? context.getText(R.string.voip_tip_invite_join_audio_meeting).toString(): context.getText(R.string.voip_tip_invite_join_video_meeting).toString();
        String aliveTitle = StringUtils.isEmpty(userHandleInfo.nickname) ? context.getText(R.string.voip_voice_video_meeting).toString() : userHandleInfo.nickname;
        Notification notification = buildNotification(context, launchIntent, contentText, aliveTitle, false);
        manager.notify(1911, notification);
    }


    public void cancelAllNotifications(Context context){
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        for(int notificationId : this.notificationIds){
            manager.cancel(notificationId);
        }
        this.notificationIds.clear();
    }
}
