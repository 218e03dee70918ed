/*
 * Keeps a draggable overlay button on screen while shared content is being sent, inside a
 * foreground service with a notification. onCreate adds the overlay and registers for app
 * broadcasts, and onStartCommand stores the start intent's extras, shows the notification and
 * attaches the touch handler. A tap on the overlay or a video-switch event tries to stop the
 * shared stream, while a call-end or share-state broadcast schedules a delayed launch.
 * launchSponsorMeeting rebuilds the meeting screen from the stored extras and stops the service,
 * and onDestroy unregisters, cancels pending work and removes the overlay. Phone-call broadcasts
 * mute and later restore the speaker and self audio.
 */
package com.talnolin.cloundlink.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.huawei.ecterminalsdk.models.call.TsdkCall;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.bean.meeting.CallSession;
import com.talnolin.cloundlink.bean.meeting.Member;
import com.talnolin.cloundlink.module.meeting.ui.sponsormeeting.SponsorMeetingActivity;
import com.talnolin.cloundlink.modulev2.session.CallSessionManager;
import com.talnolin.cloundlink.modulev2.session.ConferenceManager;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.receiver.BroadcastListener;
import com.talnolin.cloundlink.receiver.BroadcastManager;
import com.talnolin.cloundlink.core.video.manager.VideoManager;
import com.talnolin.common.utils.ToastUtils;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.ThreadUtils;
import com.talnolin.cloundlink.utils.FeatureFlags;
import com.talnolin.cloundlink.utils.AddressUtils;

import kotlinx.coroutines.Job;

public class AuxSendService extends Service {
    /**
     * Last intent passed to onStartCommand; launchSponsorMeeting copies call, conference and
     * subtitle extras from it.
     */
    Intent startIntent;
    private boolean isConf = false;
    private String meetingType;
    private boolean isShare = false;
    /**
     * Reset to false on every start and set true by the call-end broadcast, then forwarded to the
     * meeting screen.
     */
    private boolean isCallEnd;
    /**
     * Taken from the "time" extra, 0 when absent, and passed back unchanged to the meeting screen.
     */
    private long startTime;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onCreate() {
        super.onCreate();

        AppLogger.logTagged("AuxSendService", "onCreate:");

        // The overlay parameters are built once here and then changed in place by dragging, so
        // position survives repeated starts.
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        // TYPE_APPLICATION_OVERLAY exists only from Android O, so older releases fall back to the
        // system alert type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = 1;
        layoutParams.flags = 0x00000008;
        // With bottom-left gravity, x counts from the left edge and y from the bottom edge, so the
        // button starts 150 px above the bottom.
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        layoutParams.x = 0;
        layoutParams.y = initialY;// NOTE:y  偏移指的是当前控件底部
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        floatLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.share_stop, null);
        // Adding an overlay window needs the draw-over-other-apps permission to be granted.
        windowManager.addView(floatLayout, layoutParams);

        // The same listener and action array are passed to unregister in onDestroy, so both must
        // stay the same instances.
        BroadcastManager.getInstance().register(eventListener, broadcastActions);
    }

    /**
     * 延时启动会议页面，先取消尚未执行的启动任务
     */
    private void scheduleLaunch() {
        // Cancelling the pending job collapses bursts into one launch: a call end at 0 ms and a
        // share change at 200 ms give a single launch at 700 ms.
        if (delayedJob != null) {
            delayedJob.cancel(null);
        }
        delayedJob = ThreadUtils.runUiDelayed(() -> AuxSendService.this.launchSponsorMeeting(), 500);
    }

    private LinearLayout floatLayout;

    private WindowManager windowManager;

    private WindowManager.LayoutParams layoutParams;

    /**
     * Also the drag origin the touch listener compares against until the first finger lift.
     */
    private final int initialY = 150;// 150 的y偏移类似于一个固定值
    private Job delayedJob;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.logTagged("AuxSendService", "onStartCommand()" + "flags = " + flags + "startId = " + startId);

        // A nonzero flag means the system is redelivering or retrying an earlier start after the
        // process was killed.
        if (flags > 0) {
            AppLogger.logTagged("AuxSendService", "onStartCommand: Meeting Exit Unexpectedly Service restart");
        }

        startIntent = intent;
        // With a null intent the fields keep the values from the previous start.
        if (intent != null) {
            isConf = intent.getBooleanExtra("isConf", false);
            meetingType = intent.getStringExtra("type");
            isShare = intent.getBooleanExtra("isHasAux", false);
            startTime = intent.getLongExtra("time", 0);
        }
        isCallEnd = false;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // startForeground runs on every start with the same notification id, so repeated starts
        // replace one notification.
        createForegroundNotification(null, notificationManager);
        createFloatView();
        // If the process is killed, the system recreates the service and redelivers the last
        // intent, which restores the extras above.
        return START_REDELIVER_INTENT;
    }

    /**
     * 点击悬浮窗
     */
    @SuppressLint("InflateParams")
    @SuppressWarnings("deprecation")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void createFloatView() {
        AppLogger.logTagged("AuxSendService", "createFloatView start");
        // Each call installs a new listener whose drag origin is the overlay's current position.
        FloatingTouchListener listener = new FloatingTouchListener();
        floatLayout.setOnTouchListener(listener);
    }

    private void sendStopEvent() {
        // Posted to the UI thread by onBroadcast because broadcasts may arrive on another thread.
        ToastUtils.show(getString(R.string.cloudLink_evt_stop));
    }

    /**
     * Tells a tap from a drag by how far the window moved between finger lifts, and moves the
     * overlay while dragging.
     */
    @SuppressLint("ClickableViewAccessibility")
    private class FloatingTouchListener implements View.OnTouchListener {
        private float lastRawX;
        private float lastRawY;
        /**
         * Placeholder; the constructor replaces it with the device's scaled touch slop.
         */
        private int touchSlop = 30;
        /**
         * Reads layoutParams at construction, so the listener must be created after onCreate has
         * set it up.
         */
        private int startX = layoutParams.x;
        private int startY = layoutParams.y;

        @SuppressWarnings("deprecation")
        public FloatingTouchListener() {
            touchSlop = ViewConfiguration.get(AuxSendService.this).getScaledTouchSlop();
            AppLogger.logParams("AuxSendService", "FloatingOnTouchListener", "mTouchSlop = " + touchSlop);
        }

        @SuppressLint("ClickableViewAccessibility")
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    floatLayout.setBackgroundResource(R.color.share_stop_touched);
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Movement is measured since the previous event, not since the finger went
                    // down, and the cast drops fractional pixels.
                    int moveX = (int) (event.getRawX() - lastRawX);
                    int moveY = (int) (event.getRawY() - lastRawY);

                    layoutParams.x += moveX;
                    // Dragging the finger 20 px down raises raw Y by 20 and lowers y by 20, which
                    // moves a bottom-anchored window down.
                    layoutParams.y -= moveY;// 悬浮窗以底部为基准，故y方向取反
                    if (floatLayout != null && windowManager != null) {
                        // 更新浮动窗口位置参数
                        windowManager.updateViewLayout(floatLayout, layoutParams);
                    }
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // 滑动弹起tuochSlop值的范围内认为是点击
                    if (Math.abs(layoutParams.x - startX) < touchSlop &&
                            Math.abs(layoutParams.y - startY) < touchSlop) {
                        onFloatViewClicked();
                    }
                    // The new position becomes the origin for the next gesture.
                    startX = layoutParams.x;
                    startY = layoutParams.y;
                    floatLayout.setBackgroundResource(R.color.share_stop);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    floatLayout.setBackgroundResource(R.color.share_stop);
                    break;
            }
            // Returning false lets the view's own touch handling run as well.
            return false;
        }
    }
    /**
     * The offhook action has no case in onBroadcast and falls to default, and the network-state
     * case does nothing.
     */
    private String[] broadcastActions = {
            "com.talnolin.cloundlink.networkstate",
            "com.talnolin.cloundlink.call_state_ringing",
            "com.talnolin.cloundlink.call_state_idle",
            "com.talnolin.cloundlink.call_state_offhook",
            "com.talnolin.cloundlink.call.end",
            "com.talnolin.cloundlink.evt_video_switch_notify",
            "com.talnolin.cloundlink.conf.dateconferenceauxdatastate",
    };

    /**
     * Held in a field so the identical listener instance can be unregistered.
     */
    private BroadcastListener eventListener = (broadcastName, event) -> AuxSendService.this.onBroadcast(broadcastName, event);

    /** * * ********** broadcast receiver start************* */
    private void onBroadcast(@NonNull String broadcastName, @NonNull Object event) {
        AppLogger.logParams("AuxSendService", "AuxSendService", "broadcastName == " + broadcastName);
        switch (broadcastName) {
            case "com.talnolin.cloundlink.call_state_ringing": // 通话类型是手机音频接听
                receiveMobileCall();
                break;
            case "com.talnolin.cloundlink.call_state_idle": // 接听手机音频挂断
                endMobileCall();
                break;
            case "com.talnolin.cloundlink.networkstate":
                break;
            case "com.talnolin.cloundlink.call.end":
                // Set before scheduling so the delayed launch forwards isCallEnd as true.
                isCallEnd = true;
                scheduleLaunch();
                break;
            case "com.talnolin.cloundlink.evt_video_switch_notify":
                // This action's payload must be an Integer call id, and the share-state payload
                // must be a Boolean, or the casts throw.
                int callId = (int) event;
                AppLogger.logTagged("AuxSendService", "EVT_VIDEO_STOP: callId" + callId);
                ThreadUtils.runOnUiThread(this::sendStopEvent);
                // Runs on the broadcast thread while the toast is posted to the UI thread.
                stopAuxData2(callId);
                break;
            case "com.talnolin.cloundlink.conf.dateconferenceauxdatastate":
                isShare = (boolean) event;
                AppLogger.logTagged("AuxSendService", "AuxSendService: share = " + isShare);
                scheduleLaunch();
                break;
            default:
                break;
        }
    }

    /********** broadcast receiver end *********/

    /**
     * 点击悬浮窗时停止共享
     */
    private void onFloatViewClicked() {
        // A callId of 0 is only logged; stopAuxData2 then finds no session and launches the
        // meeting screen anyway.
        int callId = ConferenceManager.getInstance().getCallId2();
        if (callId == 0) {
            AppLogger.logTagged("AuxSendService", "onStopEvent callId == 0");
        }
        stopAuxData2(callId);
    }

    @SuppressLint("WrongConstant")
    private void createForegroundNotification(PendingIntent pendingIntent, NotificationManager notificationManager) {
        Notification mNotification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later the notification needs a channel; the same string is used as
            // channel id and name.
            @SuppressLint("WrongConstant") String id = getString(R.string.cloudLink_meeting_share);
            String value = getString(R.string.cloudLink_meeting_share);
            NotificationChannel mChannel = new NotificationChannel(id, value,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);
            Notification.Builder builder = new Notification.Builder(this, id).setCategory(Notification.CATEGORY_MESSAGE);
            mNotification = builder.setContentTitle(getString(R.string.cloudLink_meeting_AuxSharing))
                    // 设置状态栏图标
                    .setWhen(System.currentTimeMillis()).setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                    // 点击后可否清除通知
                    .setAutoCancel(true)
                    .setStyle(new Notification.BigTextStyle().bigText(getString(R.string.cloudLink_meeting_AuxSharing)))
                    .build();
        } else {

            // Before O there are no channels, so priority and defaults are set on the builder
            // instead.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setContentTitle(getString(R.string.cloudLink_meeting_AuxSharing))
                    // 设置状态栏图标
                    .setWhen(System.currentTimeMillis()).setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                    // 点击后可否清除通知
                    .setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(getString(R.string.cloudLink_meeting_AuxSharing)))
                    .setPriority(Notification.PRIORITY_MAX);
            mNotification = mBuilder.build();
        }
        // Promotes the service to foreground with notification id 1.
        startForeground(1, mNotification);
    }

    private void launchSponsorMeeting() {

        // 把主页面转到前台
        Intent intent = new Intent(this, SponsorMeetingActivity.class);
        intent.putExtra("isMiniback", true);
        intent.putExtra("aux", true);
        // The shared stream is reported as ended to the meeting screen whatever the current share
        // state is.
        intent.putExtra("isHasAux", false);
        intent.putExtra("isConf", isConf);
        intent.putExtra("time", startTime);
        intent.putExtra("isConfConnect", startIntent.getBooleanExtra("isConfConnect", false));
        intent.putExtra("isSVC", startIntent.getBooleanExtra("isSVC", false));
        intent.putExtra("callInfo", startIntent.getSerializableExtra("callInfo"));
        intent.putExtra("my_conf_info", startIntent.getSerializableExtra("my_conf_info"));
        intent.putExtra("type", meetingType);
        intent.putExtra("isCallEnd", isCallEnd);
        intent.putExtra("called_name", startIntent.getStringExtra("called_name"));
        // Mute state comes from MeetingState, which the phone-call handlers keep up to date.
        intent.putExtra("isMute", MeetingState.getInstance().isMute);
        intent.putExtra("SponsorMeetingConfID", startIntent.getStringExtra("SponsorMeetingConfID"));
        intent.putExtra("voice_display_name", startIntent.getStringExtra("voice_display_name"));
        intent.putExtra("voice_number", startIntent.getStringExtra("voice_number"));
        intent.putExtra("is_voice_to_video_form_minimize", false);

        intent.putExtra("isSubtitleEnable", startIntent.getBooleanExtra("isSubtitleEnable", false));
        intent.putExtra("isConfSubtitleEnable", startIntent.getBooleanExtra("isConfSubtitleEnable", false));
        intent.putExtra("isSubtitleShowing", startIntent.getBooleanExtra("isSubtitleShowing", false));
        intent.putExtra("isConfControlEnable", startIntent.getBooleanExtra("isConfControlEnable", false));

        // 跳转一定要加这个标志，不然会报错
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Video resources are released before the meeting screen starts, and stopSelf then
        // triggers onDestroy, which removes the overlay.
        VideoManager.getInstance().release();
        startActivity(intent);
        stopSelf();
    }

    private void stopAuxData2(int callID) {
        CallSession cs = CallSessionManager.getInstance().getCallSession(callID);

        int result;
        if (cs != null) {
            // On a nonzero result the method returns early, so the overlay stays and sharing
            // continues; a missing session goes straight to the launch.
            result = cs.getTsdkCall().stopAuxData();
            AppLogger.logParams("AuxSendService", "screen share", "stop aux data failed. result = " + result);
            if (result != 0) {
                return;
            }
        } else {
            AppLogger.logTagged("AuxSendService", "stopAuxData session is null");
        }
        launchSponsorMeeting();
    }

    public void endMobileCall() {
        AppLogger.logTagged("AuxSendService", "endMobileCall");
        Member selfMember;
        // Unmutes the speaker that receiveMobileCall muted.
        TsdkCall sdkCall = ConferenceManager.getInstance().getCurrentCall();
        if (sdkCall != null) {
            sdkCall.muteSpeaker(false);
        } else {
            AppLogger.logTagged("AuxSendService", "sdk call is null");
        }

        selfMember = ConferenceManager.getInstance().getCurrentMember();
        // Without a current member the saved mute state is not applied.
        if (selfMember == null) {
            return;
        }
        // Restores what receiveMobileCall saved: if the user was unmuted before the call, self is
        // unmuted again; otherwise only the flag is set and self stays muted.
        if (!AddressUtils.isMuteBeforeCall) {
            ConferenceManager.getInstance().muteAttendee(selfMember, AddressUtils.isMuteBeforeCall);
            MeetingState.getInstance().isMute = AddressUtils.isMuteBeforeCall;
        } else {
            MeetingState.getInstance().isMute = AddressUtils.isMuteBeforeCall;
        }
    }

    public void receiveMobileCall() {
        AppLogger.logTagged("AuxSendService", "receivedMobileCall");
        Member selfMember;
        // Mutes conference audio output while the phone rings.
        TsdkCall sdkCall = ConferenceManager.getInstance().getCurrentCall();
        if (sdkCall != null) {
            sdkCall.muteSpeaker(true);
        } else {
            AppLogger.logTagged("AuxSendService", "sdk call is null");
        }
        selfMember = ConferenceManager.getInstance().getCurrentMember();
        if (selfMember == null) {
            return;
        }
        // 记录来电前的静音状态，挂断后据此恢复
        AddressUtils.isMuteBeforeCall = selfMember.isMute();
        // Example: unmuted self gives isMuteBeforeCall false, so self is muted and isMute becomes
        // true; an already muted self is left as is.
        if (!AddressUtils.isMuteBeforeCall) {
            ConferenceManager.getInstance().muteAttendee(selfMember, !AddressUtils.isMuteBeforeCall);
            MeetingState.getInstance().isMute = !AddressUtils.isMuteBeforeCall;
        } else {
            MeetingState.getInstance().isMute = AddressUtils.isMuteBeforeCall;
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        AppLogger.logTagged("AuxSendService", "onDestroy");
        // Cancelling the pending launch keeps it from starting the meeting screen after the
        // service is gone.
        if (delayedJob != null && delayedJob.isActive()) {
            delayedJob.cancel(null);
        }
        BroadcastManager.getInstance().unregister(eventListener, broadcastActions);

        // Clears the recording flag and re-enables the feature flag before the overlay is removed.
        MeetingState.getInstance().setRecording(false);

        stopForeground(true);
        FeatureFlags.setEnabled(true);
        // Removes the overlay window added in onCreate so it does not outlive the service.
        if (floatLayout != null && windowManager != null) {
            windowManager.removeView(floatLayout);
            AppLogger.logTagged("AuxSendService", "removeView mFloatLayout");
        }
        super.onDestroy();
    }
}
