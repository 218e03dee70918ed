/*
 * Keeps an ongoing call or conference visible as a small draggable overlay window while the app's
 * call screens are closed. onStartCommand reads the call's state from the start intent and sizes
 * the window, portrait for voice layouts and landscape for video. addOverlayView then inflates the
 * window, starts the one-second call timer and moves the VideoManager surfaces into it. Broadcasts
 * registered in onCreate drive the rest: switching between voice and video layouts, re-selecting
 * the watched SVC attendee, muting around a phone call and stopping on call end. A tap, or a
 * back-to-app broadcast, reopens the matching call activity with the saved extras and stops the
 * service.
 */
package com.talnolin.cloundlink.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.huawei.ecterminalsdk.base.TsdkWatchSvcAttendees;
import com.huawei.ecterminalsdk.models.call.TsdkCall;
import com.talnolin.cloundlink.App;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.bean.meeting.Member;
import com.talnolin.cloundlink.module.meeting.ui.InvitedPointCallActivity;
import com.talnolin.cloundlink.module.meeting.ui.sponsormeeting.SponsorMeetingActivity;
import com.talnolin.cloundlink.modulev2.session.CallSessionManager;
import com.talnolin.cloundlink.modulev2.session.ConferenceManager;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingTitleBarController;
import com.talnolin.cloundlink.modulev2.ui.controller.SvcWatchStatus;
import com.talnolin.cloundlink.meeting.conf.audio.AudioState;
import com.talnolin.cloundlink.core.video.manager.VideoManager;
import com.talnolin.cloundlink.receiver.BroadcastListener;
import com.talnolin.cloundlink.receiver.BroadcastManager;
import com.talnolin.cloundlink.utils.AddressUtils;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.Constant;
import com.talnolin.cloundlink.utils.DisplayUtils;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.cloundlink.utils.NetworkUtils2;
import com.talnolin.cloundlink.utils.NotificationHelper;
import com.talnolin.cloundlink.utils.ThreadUtils;
import com.talnolin.cloundlink.utils.TimerHelper;
import com.talnolin.common.utils.ToastUtils;

/**
 * 最小化窗口Service
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class MinimizeService extends Service {
    /**
     * Obtained in onCreate; adds, moves and removes the overlay window.
     */
    private WindowManager windowManager;
    /**
     * A single instance reused each time the overlay is rebuilt, so the dragged position survives
     * layout switches; with START|BOTTOM gravity, x counts from the left edge and y upward from
     * the bottom edge.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * Replaced on every addOverlayView; removeOverlay only detaches it while it is shown.
     */
    public View overlayView;
    private TextView timeText;

    /**
     * Elapsed call time in seconds, seeded from the "time" extra, advanced by tickTimer and handed
     * back to the call activity in returnToApp.
     */
    private long callTime;
    /**
     * "voice_call" and "video_voice_layout_call" select the portrait voice window; any other
     * value, including null, selects the video window.
     */
    private String callType;

    /**
     * 是否为会议
     */
    private boolean isConf = false;
    /**
     * 是否为 voice to video
     */
    boolean isVoiceToVideo = false;

    /**
     * Kept so returnToApp can forward the original extras; replaced on each onStartCommand.
     */
    Intent startIntent;

    /**
     * isSvc picks the SVC remote view and attendee watching; hasAux adds the auxiliary view on top
     * of the remote view.
     */
    private boolean isSvc = false;
    private boolean hasAux = false;

    /**
     * Both containers belong to the current overlayView and are looked up again each time it is
     * inflated.
     */
    private FrameLayout remoteVideoContainer;
    private FrameLayout hiddenVideoContainer;

    /**
     * Taken from the "ssrcTableStart" extra and parsed as an int label id in watchAttendee.
     */
    private String labelId;

    /**
     * Attendee shown in SVC mode; comes from the start intent, otherwise from MeetingState, and is
     * updated by conference state broadcasts.
     */
    private Member watchMember;

    /**
     * Registered in onCreate and unregistered in onDestroy with this same array; dispatchAction
     * acts only on the actions it has a case for.
     */
    private String[] actions = {
            "com.talnolin.cloundlink.call.end",
            "com.talnolin.cloundlink.call.end.service",
            "com.talnolin.cloundlink.conf.dateconferenceauxdatastate",
            "com.talnolin.cloundlink.conf.confstateupdate",
            "com.talnolin.cloundlink.backtodesk",
            "com.talnolin.cloundlink.backtoapp",
            "com.talnolin.cloundlink.action_aux_stop",
            "com.talnolin.cloundlink.minimize_Service_voice_to_video",
            "com.talnolin.cloundlink.minimize_service_video_to_voice",
            "com.talnolin.cloundlink.mutesuccessandupdateui",
            "com.talnolin.cloundlink.call_state_offhook",
            "com.talnolin.cloundlink.call_state_idle",
            "com.talnolin.cloundlink.call_state_ringing",
            "com.talnolin.cloundlink.minimize_service_open_video",
            "com.talnolin.cloundlink.UPDATE_SERVER_NET_LEVEL",
            "com.talnolin.cloundlink.aux_failed",
            "com.talnolin.cloundlink.bandChangedWatch"
    };
    /**
     * 带宽变化时保存上次选看使用的分辨率
     */
    private int[] bandResolution;


    long startTime = 0;
    /**
     * Latch set once returnToApp goes ahead, so a second tap or broadcast cannot launch the call
     * activity again.
     */
    boolean minimized =false;

    /**
     * Held in a field so the same listener instance can be unregistered in onDestroy.
     */
    BroadcastListener actionReceiver = (action, object) -> dispatchAction(action, object);
    private PowerManager.WakeLock wakeLock;

    //////////////////////////////////////////////////////////////////////
    // lifecycle
    @Override
    public IBinder onBind(Intent intent) {
        // The binder exposes no methods, so binding only gives a client a connection to the
        // running service.
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onCreate() {
        super.onCreate();
        AppLogger.logTagged("MinimizeTest","onCreate");
        startTime = System.currentTimeMillis();
        // Registered first so broadcasts sent while the window is being set up still reach
        // dispatchAction; onDestroy clears this and the minimized flag.
        BroadcastManager.getInstance().register(actionReceiver, actions);
        MeetingState.getInstance().setMinimized(true);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        //保证在屏幕黑屏后CPU仍能够继续工作
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (powerManager != null) {
            // Acquired with no timeout and released only in onDestroy.
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
                    MinimizeService.class.getSimpleName());
            wakeLock.acquire();
        }

        layoutParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY is required for overlay windows from Android O on; older
        // versions use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
        // NOT_FOCUSABLE with NOT_TOUCH_MODAL lets touches and key input outside the small window
        // reach the app underneath, while the other two flags keep it visible on the lock screen
        // and keep the screen on.
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        // Uses the short side for x and the long side for y, so the same start offsets are chosen
        // whether the service starts in portrait or landscape.
        if (width < height) {
            layoutParams.x = width;
            layoutParams.y = height - DisplayUtils.dp2px(this, 20F);
        } else {
            layoutParams.x = height;
            layoutParams.y = width - DisplayUtils.dp2px(this, 20F);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before removing the overlay so no late broadcast rebuilds the window during
        // teardown.
        AppLogger.logTagged("MinimizeTest","onDestroy");
        BroadcastManager.getInstance().unregister(actionReceiver, actions);
        removeOverlay();
        stopForeground(true);
        if (wakeLock != null) {
            wakeLock.release();
        }
        TimerHelper.cancel();
        MeetingState.getInstance().setMinimized(false);
        super.onDestroy();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public int onStartCommand(Intent intent, int flags, int startId) {
        startIntent=intent;
        // Reset before the overlay asks VideoManager for views, so it starts from fresh views.
        VideoManager.getInstance().resetViews();
        // A null intent leaves every field at its previous value.
        if (intent != null) {
            isConf = intent.getBooleanExtra("isConf", false);
            callType = intent.getStringExtra("type");
            isSvc = intent.getBooleanExtra("isSVC", false);
            hasAux = intent.getBooleanExtra("isHasAux", false);
            watchMember = (Member) intent.getSerializableExtra("watchMember");
            callTime = intent.getLongExtra("time", 0);
            labelId = intent.getStringExtra("ssrcTableStart");
        }

        //语音通话时设置窗口大小
        if ("voice_call".equals(callType) || "video_voice_layout_call".equals(callType)) {
            layoutParams.width = DisplayUtils.dp2px(this, 90);
            layoutParams.height = DisplayUtils.dp2px(this, 160);
        } else {
            layoutParams.width = DisplayUtils.dp2px(this, 160);
            layoutParams.height = DisplayUtils.dp2px(this, 90);
        }

        // A member passed in the intent wins and the shared one in MeetingState is cleared;
        // otherwise the shared one is used.
        if (watchMember == null) {
            watchMember = MeetingState.getInstance().getWatchMember();
        } else {
            MeetingState.getInstance().setWatchMember(null);
        }
        addOverlayView();
        // startForeground is skipped when MeetingState reports a foreground notification is
        // already shown.
        if (!MeetingState.getInstance().hasForegroundNotification()) {
            showForegroundNotification();
        }
        // If the process is killed the system restarts the service and redelivers the last intent,
        // so the overlay is rebuilt with the same call data.
        return START_REDELIVER_INTENT;
    }

    //////////////////////////////////////////////////////////////////////
    // private methods
    /**
     * 拖动小窗口, 点击时返回通话界面
     */
    private class DragTouchListener implements View.OnTouchListener {
        /**
         * down holds the press point for tap detection; last holds the previous move point for
         * incremental drag deltas.
         */
        private int downX;
        private int downY;
        private int lastX;
        private int lastY;

        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    downX = lastX;
                    downY = lastY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    // x follows the finger directly, but y is subtracted because raw y grows
                    // downward while the BOTTOM-gravity y grows upward: a finger moving down 30 px
                    // gives deltaY 30, y drops by 30 and the window moves down 30 px.
                    int deltaX = x - lastX;
                    int deltaY = y - lastY;
                    lastX = x;
                    lastY = y;
                    layoutParams.x = layoutParams.x + deltaX;
                    layoutParams.y = layoutParams.y - deltaY;
                    windowManager.updateViewLayout(v, layoutParams);
                    break;
                case MotionEvent.ACTION_UP:
                    int upX = (int) event.getRawX();
                    int upY = (int) event.getRawY();
                    // Counts as a tap only if the finger ended within 4 px of where it went down
                    // on both axes, for example down at (100,200) and up at (103,198).
                    if (Math.abs(downX - upX) < 5 && Math.abs(downY - upY) < 5) {
                        returnToApp();
                    }
                    break;
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs.
            return false;
        }
    }

    /**
     * Runs on whatever thread BroadcastManager delivers on; some cases defer their work through
     * CommonUtils2.post or ThreadUtils.runOnUiThread, the rest run inline.
     */
    private void dispatchAction(String action, Object object) {
        switch (action) {
            case "com.talnolin.cloundlink.action_aux_stop":
            case "com.talnolin.cloundlink.backtoapp":
                // Checked here on every device, while returnToApp repeats these checks only when
                // skipsPopupPermissionCheck is false.
                if (NetworkUtils2.needsBackgroundPopupCheck() && !NetworkUtils2.hasBackgroundPopupPermission(this)) {
                    ToastUtils.show("需要开启后台弹出权限");
                    break;
                }
                if (NetworkUtils2.needsStartInBackgroundCheck() && !NetworkUtils2.canStartInBackground(this)) {
                    ToastUtils.show("需要开启后台弹出权限");
                    break;
                }
                returnToApp();
                break;
            case "com.talnolin.cloundlink.minimize_service_open_video":
                CommonUtils2.post(() -> switchToVideoCall(object));
                break;
            case "com.talnolin.cloundlink.mutesuccessandupdateui":
                CommonUtils2.post(this::handleHowlAutoMute);
                break;
            case "com.talnolin.cloundlink.bandChangedWatch":
                if (!isSvc) {
                    break;
                }
                // Element 0 is the width and element 1 the height, as watchAttendee uses them;
                // only the width is compared, so a new 640-wide resolution after a 640-wide one is
                // skipped while 1280 re-watches.
                int[] tmpResolution = MeetingState.getInstance().getSsrcsForWatch(1);
                if (bandResolution != null && bandResolution[0] == tmpResolution[0]) {
                    AppLogger.logTagged("BAND_WATCH","the same resolution");
                    break;
                }
                bandResolution = tmpResolution;
                watchAttendee(watchMember);
                break;
            case "com.talnolin.cloundlink.UPDATE_SERVER_NET_LEVEL":
                // The payload must be an Integer; it is stored in the static title bar field read
                // elsewhere.
                int netLevel = (int) object;
                AppLogger.logValues("小窗口网络状态 监听", netLevel);
                MeetingTitleBarController.netLevel = netLevel;
                break;
            case "com.talnolin.cloundlink.minimize_Service_voice_to_video":
                //voice to video
                isVoiceToVideo = true;
                CommonUtils2.post(this::returnToApp);
                break;
            case "com.talnolin.cloundlink.minimize_service_video_to_voice":
                //video to voice
                CommonUtils2.post(this::switchToVoiceLayout);
                break;
            // Phone call state: ringing mutes the app's call and idle restores it.
            case "com.talnolin.cloundlink.call_state_idle":
                endMobileCall();
                break;
            case "com.talnolin.cloundlink.call_state_ringing":
                receivedMobileCall();
                break;
            case "com.talnolin.cloundlink.call.end":
            case "com.talnolin.cloundlink.call.end.service":
                // onDestroy calls removeOverlay again, which is harmless because it checks isShown
                // first.
                removeOverlay();
                stopSelf();
                break;
            case "com.talnolin.cloundlink.conf.dateconferenceauxdatastate":
                // The payload must be a Boolean; unboxing null throws.
                hasAux = (Boolean) object;
                ThreadUtils.runOnUiThread(this::refreshViewsMinimal);
                break;
            case "com.talnolin.cloundlink.conf.confstateupdate":
                // The first member flagged isBroadcastSelf becomes the watched member; with none,
                // watchMember stays as it was.
                for (Member member : ConferenceManager.getInstance().getCurrentMembers()) {
                    if (member.isBroadcastSelf()) {
                        setWatchMember(member);
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * voice to video
     */
    private void switchToVideoCall(Object object) {
        // Acts only on point calls, where getIsFocus() is 0; the overlay is rebuilt as a 160x90 dp
        // video window before both managers open camera index 1.
        TsdkCall tsdkCall = (TsdkCall) object;
        //非会场才开启视频
        if (tsdkCall == null || tsdkCall.getCallInfo() == null || tsdkCall.getCallInfo().getIsFocus() !=0) {
            return;
        }
        removeOverlay();
        callType ="video_call";
        layoutParams.width = DisplayUtils.dp2px(this, 160);
        layoutParams.height = DisplayUtils.dp2px(this, 90);
        addOverlayView();
        MeetingState.getInstance().cameraOpened=true;
        MeetingState.getInstance().videoOpened=true;
        CallSessionManager.getInstance().openCamera(tsdkCall.getCallInfo().getCallId(), 1);
        VideoManager.getInstance().openCamera(tsdkCall.getCallInfo().getCallId(), 1);
    }

    /**
     * mute
     */
    private void handleHowlAutoMute() {
        // The preference defaults to true, so auto mute applies unless the user turned it off.
        if (EncryptedSPTool.getBooleanOrDefault("howl_auto_mute", true)) {
            MeetingState.getInstance().isMuted =true;
            AudioState.getInstance().setMuted(true);
            ToastUtils.show(getString(R.string.cloudLink_mine_howlautomutetoast));
        } else {
            ToastUtils.show(getString(R.string.cloudLink_mine_howlautomutetoastna));
        }
    }

    /**
     * video to voice
     */
    private void switchToVoiceLayout() {
        // The rebuilt portrait window attaches no video, because addOverlayView attaches surfaces
        // only for non-voice call types.
        removeOverlay();
        callType ="video_voice_layout_call";
        layoutParams.width = DisplayUtils.dp2px(this, 90);
        layoutParams.height = DisplayUtils.dp2px(this, 160);
        addOverlayView();
    }

    private void tickTimer() {
        // Scheduled every 1000 ms, so callTime counts whole seconds.
        callTime += 1;
        updateTimeText(callTime);
    }

    /**
     * A SurfaceView can have only one parent, so it is detached from any other window first;
     * removeAllViews also clears that old parent's other children.
     */
    private void attachView(ViewGroup frameLayout, SurfaceView surfaceView) {
        if(surfaceView == null) {
            return;
        }

        // 将SurfaceView视频流从其他窗口移除
        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeAllViews();
        }
        frameLayout.addView(surfaceView);
    }

    /**
     * 以前台服务方式运行, 显示通知栏
     */
    private void showForegroundNotification() {
        // The notification id lets stopForeground(true) in onDestroy remove it again.
        startForeground(110,
                NotificationHelper.createBaseBuilder(this, "HWCloudLink",
                        App.getContext().getString(R.string.cloudLink_meeting_confWaiting),"111")
                        .build());
    }

    /**
     * Below one hour shows 00:mm:ss, e.g. 125 gives 00:02:05; otherwise 3725 gives 3725/60 = 62,
     * hours 1, minutes 62 % 60 = 2, seconds 3725 - 3600 - 120 = 5, so 01:02:05; 100 hours or more
     * shows 99:59:59.
     */
    private void updateTimeText(long time) {
        if (callTime < 0){
            timeText.setText("00:00:00");
        }else if ((time / 60) < 60) {  // 不满1小时显示:00:mm:ss
            int minutes = (int)(time / 60);
            int seconds = (int)(time % 60); // 余下秒数
            timeText.setText("00:" + InvitedPointCallActivity.formatTwoDigits(minutes) + ":"
                    + InvitedPointCallActivity.formatTwoDigits(seconds));
        } else {
            int hours = (int)(time / 3600);
            if (hours > 99) {  // 超过99小时就当成99小时显示
                timeText.setText("99:59:59");
                return;
            }
            int minutes = (int)((time / 60) % 60);  // 剩余的分钟数
            int seconds = (int)(time - hours * 3600 - minutes * 60);
            timeText.setText(InvitedPointCallActivity.formatTwoDigits(hours) + ":"
                    + InvitedPointCallActivity.formatTwoDigits(minutes) + ":"
                    + InvitedPointCallActivity.formatTwoDigits(seconds));
        }
    }

    /**
     * 把小窗口移除
     */
    private void removeOverlay() {
        // Safe to call repeatedly or before any overlay exists; it only removes a view that is
        // currently shown.
        if (windowManager != null && overlayView != null && overlayView.isShown()) {
            windowManager.removeView(overlayView);
        }
    }

    /**
     * 创建小窗口, 添加到window中
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void addOverlayView() {
        // Without overlay permission nothing is inflated and the previous overlayView, if any, is
        // left as it was.
        if (!Settings.canDrawOverlays(this)) {
            return;
        }
        // Removes any earlier window so only one overlay exists when switching layouts.
        removeOverlay();

        overlayView = View.inflate(this, R.layout.minimize, null);
        remoteVideoContainer = overlayView.findViewById(R.id.fl_remote_video);
        hiddenVideoContainer = overlayView.findViewById(R.id.fl_hideview);
        FrameLayout voiceCallTitle = overlayView.findViewById(R.id.ll_voice);
        timeText = overlayView.findViewById(R.id.tv_time);
        windowManager.addView(overlayView, layoutParams);

        Constant.loginFlag = true;

        // 设置拖动和点击返回事件
        overlayView.setOnTouchListener(new DragTouchListener());

        // Shows the current time at once, before the first timer tick; TimerHelper.cancel in
        // onDestroy stops the ticks.
        updateTimeText(callTime);
        TimerHelper.schedule(1000, this::tickTimer);
        // Voice layouts show only the title and timer; video layouts get a black background, a
        // visible remote container and the video surfaces.
        if ("voice_call".equals(callType) || "video_voice_layout_call".equals(callType)) {
            voiceCallTitle.setVisibility(View.VISIBLE);
        } else {
            voiceCallTitle.setVisibility(View.GONE);
            overlayView.setBackgroundColor(Color.BLACK);
            remoteVideoContainer.setVisibility(View.VISIBLE);
            refreshViews();
        }
    }

    /**
     * Any exception while attaching is logged and swallowed, leaving the overlay up without video.
     */
    private void refreshViews() {
        try {
            if (!isSvc) {
                attachView(remoteVideoContainer, VideoManager.getInstance().getRemoteView());
            } else {
                attachView(remoteVideoContainer, VideoManager.getInstance().getSvcRemoteView());
                watchAttendee(watchMember);
            }

            // The aux view is attached after the remote view in the same container, so it sits on
            // top.
            if (hasAux) {
                attachView(remoteVideoContainer, VideoManager.getInstance().getAuxView());
            }
            attachView(hiddenVideoContainer, VideoManager.getInstance().getHideView());
        } catch (Exception e) {
            AppLogger.logTagged("Minimize","最小化窗口获取tsdkCall失败");
        }
    }

    /**
     * Used when the aux state changes; unlike refreshViews it does not reattach the hidden view
     * and has no exception guard.
     */
    private void refreshViewsMinimal() {
        if (!isSvc) {
            attachView(remoteVideoContainer, VideoManager.getInstance().getRemoteView());
        } else {
            attachView(remoteVideoContainer, VideoManager.getInstance().getSvcRemoteView());
            watchAttendee(watchMember);
        }

        if (hasAux) {
            // When aux data starts, AuxSendService is stopped before the aux view is shown.
            stopService(new Intent(this, AuxSendService.class));
            attachView(remoteVideoContainer, VideoManager.getInstance().getAuxView());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void returnToApp() {
        // Returns at once after a first successful return.
        if (minimized) return;
        // 检查android后台弹出权限
        if (!Settings.canDrawOverlays(this) && !CommonUtils2.skipsPopupPermissionCheck()) {
            ToastUtils.show("请开启悬浮窗权限");
            return;
        }
        if (!CommonUtils2.skipsPopupPermissionCheck()) {
            if (NetworkUtils2.needsBackgroundPopupCheck() && !NetworkUtils2.hasBackgroundPopupPermission(this)) {
                ToastUtils.show("需要开启后台弹出权限");
                return;
            }
            if (NetworkUtils2.needsStartInBackgroundCheck() && !NetworkUtils2.canStartInBackground(this)) {
                ToastUtils.show("需要开启后台弹出权限");
                return;
            }
        }

        // Set before the activity launches so re-entry during the transition is blocked.
        minimized = true;
        AppLogger.logUserAction("MinimizeTest 从小窗口返回 " + AppLogger.getCallerLocator().getFileLocation());
        // 从小窗口返回会议界面
        if (overlayView != null) {
            // Detaches the listeners so drags or taps during the transition do nothing.
            overlayView.setOnTouchListener(null);
            overlayView.setOnClickListener(null);
        }
        Intent intent;
        // Only "voice_call" goes to InvitedPointCallActivity; video calls and the voice layout of
        // a video call go to SponsorMeetingActivity, which gets callType back in the "type" extra.
        if ("voice_call".equals(callType)) {
            intent = new Intent(MinimizeService.this, InvitedPointCallActivity.class);
            intent.putExtra("isMiniback", true);
            intent.putExtra("time", callTime);
            intent.putExtra("tvConfId",startIntent.getStringExtra("tvConfId"));
            intent.putExtra("tvConfName",startIntent.getStringExtra("tvConfName"));
        } else {
            intent = new Intent(MinimizeService.this, SponsorMeetingActivity.class);
            intent.putExtra("isMiniback", true);
            intent.putExtra("isHasAux", hasAux);
            intent.putExtra("isConf", isConf);
            intent.putExtra("time", callTime);
            intent.putExtra("isConfConnect",startIntent.getBooleanExtra("isConfConnect",false));
            intent.putExtra("isSVC",startIntent.getBooleanExtra("isSVC",false));
            intent.putExtra("callInfo",startIntent.getSerializableExtra("callInfo"));
            intent.putExtra("my_conf_info",startIntent.getSerializableExtra("my_conf_info"));
            intent.putExtra("type",callType);
            intent.putExtra("called_name",startIntent.getStringExtra("called_name"));
            intent.putExtra("isMute", MeetingState.getInstance().isMuted);
            intent.putExtra("SponsorMeetingConfID",startIntent.getStringExtra("SponsorMeetingConfID"));
            intent.putExtra("voice_display_name",startIntent.getStringExtra("voice_display_name"));
            intent.putExtra("voice_number",startIntent.getStringExtra("voice_number"));
            intent.putExtra("is_voice_to_video_form_minimize", isVoiceToVideo);
        }

        //记录close会议时的数据  是否开启字幕
        intent.putExtra("isSubtitleEnable",startIntent.getBooleanExtra("isSubtitleEnable",false));
        intent.putExtra("isConfSubtitleEnable",startIntent.getBooleanExtra("isConfSubtitleEnable",false));
        intent.putExtra("isSubtitleShowing",startIntent.getBooleanExtra("isSubtitleShowing",false));
        intent.putExtra("isConfControlEnable",startIntent.getBooleanExtra("isConfControlEnable",false));

        // Required when starting an activity from a service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Views are reset before the activity starts, matching the reset done when the overlay
        // starts.
        VideoManager.getInstance().resetViews();

        startActivity(intent);
        // stopSelf leads to onDestroy, which removes the overlay, releases the wake lock and
        // cancels the timer.
        stopSelf();
    }

    /**
     * Marks the watch as MINI_WATCH and asks the conference to send this member at the resolution
     * MeetingState gives for one stream; a non-zero result is only logged.
     */
    private void watchAttendee(Member member) {
        TsdkWatchSvcAttendees attendees = new TsdkWatchSvcAttendees();
        MeetingState.getInstance().setWatchStatus(SvcWatchStatus.MINI_WATCH);
        int[] resolution = MeetingState.getInstance().getSsrcsForWatch(1);
        attendees.setWidth(resolution[0]);
        attendees.setHeight(resolution[1]);
        attendees.setLableId(Integer.parseInt(labelId));

        int watchAttendeeId = ConferenceManager.getInstance().getWatchSingleUserId(member);
        int result = ConferenceManager.getInstance().watchMiniSvcAttendee(attendees, watchAttendeeId);
        if (result != 0) {
            AppLogger.logDebugTagged("悬浮窗选看", "watchSvcAttendee fail result : " + result);
        }
    }

    /**
     * In non-SVC mode only the field changes and no watch request is sent.
     */
    private void setWatchMember(Member watchMember) {
        this.watchMember = watchMember;
        if (isSvc){
            watchAttendee(this.watchMember);
        }
    }

    /**
     * On an incoming phone call, mutes the speaker and microphone and saves the previous mute
     * state in AddressUtils.savedMuteState for endMobileCall; if already muted (saved true) no
     * mute request is sent.
     */
    public void receivedMobileCall() {
        AppLogger.logWithLocation("MinimizeService_receivedMobileCall");
        if (isConf) {
            TsdkCall tsdkCall = ConferenceManager.getInstance().getCurrentCall();
            if (tsdkCall != null) {
                tsdkCall.muteSpeaker(true);
            } else {
                AppLogger.logWithLocation("sdk call is null");
            }
            Member member = ConferenceManager.getInstance().getCurrentMember();
            // With no current member the speaker stays muted and savedMuteState keeps its previous
            // value.
            if (member == null) {
                return;
            }
            AddressUtils.savedMuteState = member.isMute();
            if (!AddressUtils.savedMuteState) {
                ConferenceManager.getInstance().muteAttendee(member, !AddressUtils.savedMuteState);
                MeetingState.getInstance().isMuted = !AddressUtils.savedMuteState;
            } else {
                MeetingState.getInstance().isMuted = AddressUtils.savedMuteState;
            }
        } else {
            TsdkCall tsdkCall = CallSessionManager.getInstance().getTsdkCall();
            if (tsdkCall != null) {
                tsdkCall.muteSpeaker(true);
            } else {
                AppLogger.logWithLocation("sdk call is null");
            }
            AudioState audioState = AudioState.getInstance();
            AddressUtils.savedMuteState = audioState.isMute();
            if (!AddressUtils.savedMuteState) {
                // savedMuteState is false in this branch, so the negation sends mute true.
                CallSessionManager.getInstance().muteMic(CallSessionManager.getInstance().getCurrentCallId(),
                        !AddressUtils.savedMuteState);
                audioState.setMuted(!AddressUtils.savedMuteState);
                MeetingState.getInstance().isMuted = !AddressUtils.savedMuteState;
            } else {
                MeetingState.getInstance().isMuted = AddressUtils.savedMuteState;
            }
        }
    }

    /**
     * 手机通话结束后恢复扬声器和静音状态
     */
    public void endMobileCall() {
        // Reverses receivedMobileCall: unmutes the speaker and, only if the user was unmuted
        // before the phone call, sends unmute; a user who was already muted stays muted.
        AppLogger.logWithLocation("MinimizeService_endMobileCall");
        if (isConf) {
            TsdkCall tsdkCall = ConferenceManager.getInstance().getCurrentCall();
            if (tsdkCall != null) {
                tsdkCall.muteSpeaker(false);
            } else {
                AppLogger.logWithLocation("sdk call is null");
            }
            Member member = ConferenceManager.getInstance().getCurrentMember();
            if (member == null) {
                return;
            }
            if (!AddressUtils.savedMuteState) {
                // savedMuteState is false here, so this unmutes the attendee.
                ConferenceManager.getInstance().muteAttendee(member, AddressUtils.savedMuteState);
                MeetingState.getInstance().isMuted = AddressUtils.savedMuteState;
            } else {
                MeetingState.getInstance().isMuted = AddressUtils.savedMuteState;
            }
        } else {
            TsdkCall tsdkCall = CallSessionManager.getInstance().getTsdkCall();
            if (tsdkCall != null) {
                tsdkCall.muteSpeaker(false);
            } else {
                AppLogger.logWithLocation("sdk call is null");
            }
            AudioState audioState = AudioState.getInstance();
            if (!AddressUtils.savedMuteState) {
                CallSessionManager.getInstance().muteMic(CallSessionManager.getInstance().getCurrentCallId(),
                        AddressUtils.savedMuteState);
                audioState.setMuted(AddressUtils.savedMuteState);
                MeetingState.getInstance().isMuted = AddressUtils.savedMuteState;
            } else {
                MeetingState.getInstance().isMuted = AddressUtils.savedMuteState;
            }
        }
    }
}
