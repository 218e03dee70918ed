/*
 * Title bar view for the meeting screen. It inflates the toolbar layout and forwards minimize,
 * exit and title-info clicks to a TitleListener. It shows the meeting name, ID, attendee count,
 * signal icon and an elapsed-time clock, and attachToParent pins it to the top of a
 * ConstraintLayout or RelativeLayout. startTimer subscribes a one-second interval whose ticks
 * render on the main thread. Each tick computes elapsed seconds from MeetingState's startTime, or
 * uses the tick count when that is 0, and hands the result to updateTimerDisplay, which formats
 * HH:MM:SS, reports the parts to the listener and keeps them as strings for the getters. onDestroy
 * disposes the interval.
 */
package com.talnolin.cloundlink.modulev2.ui.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import com.allen.library.SuperButton;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.ui.controller.e.MeetingTitleView;
import com.talnolin.cloundlink.modulev2.utils.DateTimeUtils;
import com.talnolin.cloundlink.modulev2.utils.UiUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 功能：视频会议顶部工具栏
 */
public class MeetingTitleBarController extends ConstraintLayout
        implements MeetingTitleView, View.OnClickListener {

    /**
     * Static, so every title bar shares it. updateTitleStyle compares against it but never writes
     * it, so only setCurrentNetLevel changes it.
     */
    public static int netLevel = 5; // 当前网络等级

    // Context，构建的时候传递进来
    private Context context;
    private long oldTime = 0;
    //最小化按钮
    private ImageView minButton;
    //信息
    private ImageView infoImage;
    //锁
    private ImageView encryptedImage;
    //会议主题
    private TextView meetingNameView;
    //会议计时器
    private TextView timerView;
    //会议ID
    private TextView meetingIdView;
    //会议人数
    private TextView meetingCountView;
    //退出按钮
    private SuperButton exitButton;
    //标题栏布局
    private ConstraintLayout titleLayout;
    //标题栏点击回调
    private TitleListener titleClickListener;
    //当前会议时间
    private String hours;
    /**
     * These hold zero-padded parts from the last non-negative updateTimerDisplay call, and are
     * null before that call.
     */
    private String minutes;
    private String seconds;
    /**
     * Non-null once startTimer runs, which stops a second interval from starting. onDestroy
     * disposes it but keeps the reference, so a later startTimer on the same view finds it
     * non-null and starts nothing.
     */
    private Disposable timerSubscription;

    /**
     * All three constructors go through initView, so inflating from XML or from code gives the
     * same children and click listeners.
     */
    public MeetingTitleBarController(Context context) {
        super(context);
        initView(context);
    }

    public MeetingTitleBarController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MeetingTitleBarController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public static int getCurrentNetLevel() {
        return netLevel;
    }

    //初始化布局
    private void initView(Context context) {

        this.context = context;
        //加载布局
        LayoutInflater.from(context).inflate(R.layout.video_toolbar, this);
        //获取控件
        titleLayout = (ConstraintLayout) findViewById(R.id.meeting_title_cl);
        //最小化按钮
        minButton = (ImageView) findViewById(R.id.iv);
        //锁按钮
        encryptedImage = (ImageView) findViewById(R.id.img_encryptedImage);
        //信息
        infoImage = (ImageView) findViewById(R.id.tv_meeting_info);
        //会议主题
        meetingNameView = (TextView) findViewById(R.id.tv_meeting_name);
        //会议人数
        meetingCountView = (TextView) findViewById(R.id.tv_meeting_count);
        //ID
        meetingIdView = (TextView) findViewById(R.id.tv_meeting_id);
        //退出按钮
        exitButton = (SuperButton) findViewById(R.id.btn_exit);
        //计时器
        timerView = (TextView) findViewById(R.id.tv_meeting_timer);

        //最小化按钮监听
        minButton.setOnClickListener(this);
        //退出按钮监听
        exitButton.setOnClickListener(this);
        //按钮监听
        findViewById(R.id.lin_titleInfo).setOnClickListener(this);
    }

    // 每秒刷新一次：有会议开始时间时按开始时间计算，否则使用计时器的计数
    private void onTimerTick(Long tick) throws Exception {
        // Integer division drops the milliseconds. For example, a startTime 3,725,000 ms in the
        // past gives 3725 seconds, shown as 01:02:05. With no start time, the tick counts from 0
        // at the moment startTimer subscribed.
        updateTimerDisplay(MeetingState.getInstance().startTime != 0
                ? (System.currentTimeMillis() - MeetingState.getInstance().startTime) / 1000 : tick);
    }

    public static void setCurrentNetLevel(int netLevel) {
        MeetingTitleBarController.netLevel = netLevel;
    }

    @Override
    public void startTimer() {
        if (timerSubscription == null) {
            // Emits 0 at once, then 1, 2 and so on each second. observeOn mainThread is required
            // because onTimerTick ends in TextView updates.
            timerSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(tick -> onTimerTick(tick));
        }
    }

    @Override
    public void updateTitleStyle(int netLevel, boolean force) {
        // force redraws the icon whatever the level. Otherwise the icon redraws only when the
        // level differs from the static value that setCurrentNetLevel last stored.
        if (force) {
            UiUtils.setSignalIcon(netLevel, infoImage);
        } else {
            if (MeetingTitleBarController.netLevel != netLevel) {
                UiUtils.setSignalIcon(netLevel, infoImage);
            }
        }
    }

    @Override
    public void showMinButton() {
        minButton.setVisibility(VISIBLE);
    }

    @Override
    public void hideEncryptedImage() {
        if (encryptedImage != null) {
            encryptedImage.setVisibility(GONE);
        }
    }

    @Override
    public void setMeetingId(String meetingId) {
        meetingIdView.setText(meetingId);
    }

    @Override
    public void attachToParent(ViewGroup root) {
        // Pins the bar to the parent's start and top edges at full width. Any other parent type
        // leaves the view unattached.
        if (root instanceof ConstraintLayout) {
            ConstraintLayout.LayoutParams params = new Constraints.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );
            params.startToStart = LayoutParams.PARENT_ID;
            params.topToTop = LayoutParams.PARENT_ID;

            root.addView(this, params);
        } else if (root instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            root.addView(this, params);
        }
    }

    @Override
    public void setMeetingName(String name) {
        meetingNameView.setText(name);
    }

    //获取会议小时数
    @Override
    public String getHours() {
        // Returns the value from the last reading of an hour or more. Shorter readings leave it
        // unchanged, so it is null until the first such reading.
        return hours;
    }

    //获取会议编号
    @Override
    public String getMeetingId() {
        return meetingIdView == null ? "" : meetingIdView.getText().toString();
    }

    //获取会议名称
    @Override
    public String getMeetingName() {
        return meetingNameView == null ? "" : meetingNameView.getText().toString();
    }


    //获取会议分钟数
    @Override
    public String getMinutes() {
        return minutes;
    }

    public long getOldTime() {
        return oldTime;
    }

    //获取会议秒数
    @Override
    public String getSeconds() {
        return seconds;
    }

    @Override
    public int getTitleVisibility() {
        return titleLayout.getVisibility();
    }

    //设置会议人数
    @SuppressLint("SetTextI18n")
    @Override
    public void setMeetingCount(String count) {
        // An empty count leaves the previous text in place. Otherwise the count shows in
        // parentheses, so "12" becomes (12).
        if (!count.isEmpty()) {
            meetingCountView.setText("(" + count + ")");
        }
    }

    @Override
    public void hideMinButton() {
        minButton.setVisibility(GONE);
    }

    @Override
    public void refreshTimer() {
        // 按会议开始时间立即刷新计时显示
        long now = System.currentTimeMillis();
        // With no start time this shows 00:00:00 instead of the interval's tick count.
        long chatTime = MeetingState.getInstance().startTime != 0
                ? (now - MeetingState.getInstance().startTime) / 1000 : 0;
        updateTimerDisplay(chatTime);
    }

    /**
     * 用来更新显示时间戳，每次更新传入当前秒数；
     */
    public void updateTimerDisplay(long seconds) {
        // ① 异常保护
        if (seconds < 0) {
            // Negative when startTime lies ahead of the device clock. This path resets the display
            // and listener to zero but leaves the stored string fields as they were.
            setTimer("00:00:00");
            if (titleClickListener != null) titleClickListener.onTimeUpdated(0, 0, 0);
            return;
        }

        // ② 如果没到 1 小时，就用 "00:xx:yy"
        int minutesTime = (int) (seconds / 60);
        int thirdTime;
        // Under an hour, the hours part is fixed at 00. For example, 125 seconds gives minutesTime
        // 2 and thirdTime 5, shown as 00:02:05.
        if (minutesTime < 60) {
            thirdTime = (int) (seconds % 60);
            setTimer(
                    "00" + ":" +
                            DateTimeUtils.padTwoDigits(minutesTime) + ":" +
                            DateTimeUtils.padTwoDigits(thirdTime)
            );
            if (titleClickListener != null)
                titleClickListener.onTimeUpdated(0, minutesTime, thirdTime);
        } else {
            // ③ 到了 1 小时或以上，走 “连续小时” 格式
            int hours = minutesTime / 60;

            // ④ 超过 99 小时显示上限
            if (hours > 99) {
                setTimer("99:59:59");
                if (titleClickListener != null)
                    titleClickListener.onTimeUpdated(99, 59, 59);
                this.hours = "99";
                this.minutes = "59";
                this.seconds = "59";
                return;
            }

            // ⑤ 明确小时、分钟、秒
            minutesTime = minutesTime % 60;
            // For 3725 seconds: hours 1, minutesTime 62 % 60 = 2, thirdTime 3725 - 3600 - 120 = 5,
            // the same as seconds % 60.
            thirdTime = (int) (seconds - hours * 60 * 60 - minutesTime * 60);

            // ⑥ 拼接，补零到两位
            setTimer(
                    DateTimeUtils.padTwoDigits(hours) + ":" +
                            DateTimeUtils.padTwoDigits(minutesTime) + ":" +
                            DateTimeUtils.padTwoDigits(thirdTime)
            );
            if (titleClickListener != null)
                titleClickListener.onTimeUpdated(hours, minutesTime, thirdTime);

            // Apart from the cap above, this is the only place the hours field is written.
            this.hours = DateTimeUtils.padTwoDigits(hours);
        }

        // ⑦ 分别记录到属性里
        this.minutes = DateTimeUtils.padTwoDigits(minutesTime);
        this.seconds = DateTimeUtils.padTwoDigits(thirdTime);
    }

    //界面监听
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Clicks made while no listener is set are dropped.
        if (id == R.id.iv) {
            // 最小化
            if (titleClickListener != null) {
                titleClickListener.onMinimizeClick();
            }
        } else if (id == R.id.btn_exit) {
            // 退出
            if (titleClickListener != null) {
                titleClickListener.onBackClick();
            }
        } else if (id == R.id.lin_titleInfo) {
            // 标题信息
            if (titleClickListener != null) {
                titleClickListener.onTitleClick();
            }
        }
    }

    @Override
    public void onDestroy() {
        // 计时器还在运行时取消订阅，释放资源
        if (timerSubscription != null && !timerSubscription.isDisposed()) {
            timerSubscription.dispose();
        }
    }

    @Override
    public void setEnabledMinBtn(boolean enabled) {
        minButton.setEnabled(enabled);
    }

    @Override
    public void setExitText(String formattedString) {
        exitButton.setText(formattedString);
    }

    @Override
    public void setOldTime(long oldTime) {
        this.oldTime = oldTime;
    }

    @Override
    public void setTimer(String formattedTime) {
        timerView.setText(formattedTime);
    }

    @Override
    public void setTitleClickListener(TitleListener listener) {
        this.titleClickListener = listener;
    }

    @Override
    public void setTitleInfoVisibility(int mode) {
        // mode is a View visibility constant, applied to both the minimize button and the info
        // area together.
        minButton.setVisibility(mode);
        findViewById(R.id.lin_titleInfo).setVisibility(mode);
    }

    @Override
    public void setTitleVisibility(int visibility) {
        titleLayout.setVisibility(visibility);
    }


}
