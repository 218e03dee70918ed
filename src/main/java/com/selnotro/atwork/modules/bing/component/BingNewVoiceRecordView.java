/*
 * A compound view for recording and replaying a voice clip, driven by callers through
 * startRecording, finishRecording or markDone, startPlayback, stopPlayback and resetRecord. Each
 * of these sets one of four Status values through applyStatus, which picks the icon and decides
 * which of the time, progress, tips and delete views show, and cancels any running timer.
 * Recording and playback each start a one-second fixed-rate task on a single-thread scheduler, and
 * every tick is posted to the view's handler so that counters and views change on the UI thread.
 * totalMillis is set while recording and is the length that both playback progress and the done
 * label use.
 */
package com.selnotro.atwork.modules.bing.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.modules.bing.component.circleProgressBar.DonutProgress;
import com.selnotro.atwork.oct.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class BingNewVoiceRecordView extends RelativeLayout {

    private ImageView statusImage;
    private TextView timeText;
    private DonutProgress progressView;
    private ImageView deleteImage;
    private TextView tipsText;

    private View voidBackground;

    /**
     * STILL shows the tips text, while RECORDING, DONE and PLAYING show the elapsed time instead.
     * Only DONE and PLAYING show the delete icon.
     */
    public enum Status {
        STILL, RECORDING, DONE, PLAYING;
    }


    /**
     * One worker thread is enough because timerTask holds at most one scheduled task at a time.
     */
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching shuts the scheduler down for good, so a new one is created when the view is
        // attached again. Without this, scheduling after a reattach would be rejected.
        if (scheduler.isShutdown()) {
            scheduler = Executors.newScheduledThreadPool(1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The task is cancelled before the pool is shut down, so no tick stays pending against a
        // detached view.
        cancelTimer();
        scheduler.shutdownNow();
        super.onDetachedFromWindow();
    }

    private ScheduledFuture timerTask;


    private Status status = Status.STILL;

    private int totalMillis;
    private int elapsedMillis;


    public BingNewVoiceRecordView(Context context) {
        super(context);
        initViews();
        applyStatus(status);
    }


    public BingNewVoiceRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        applyStatus(status);
    }


    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.component_bing_new_voice_record, this);

        statusImage = root.findViewById(R.id.iv_record_status);
        timeText = root.findViewById(R.id.tv_voice_time);
        progressView = root.findViewById(R.id.v_circle_progress);
        deleteImage = root.findViewById(R.id.iv_delete);
        tipsText = root.findViewById(R.id.tvTips);

        voidBackground = root.findViewById(R.id.bg_void);

        tipsText.setTextColor(ContextCompat.getColor(getContext(), R.color.skin_secondary_text));

    }


    public void resetRecord() {
        totalMillis = elapsedMillis = 0;
        progressView.setProgress(0);
        applyStatus(Status.STILL);

        cancelTimer();
    }


    public void markDone() {
        applyStatus(Status.DONE);

        cancelTimer();

        // The ring is cleared and the label shows the recorded length. For example, totalMillis
        // 12000 shows 12 followed by the seconds mark.
        progressView.setProgress(0);
        String durationStr = formatDuration(totalMillis);
        timeText.setText(durationStr);
    }


    public void stopPlayback() {
        applyStatus(Status.STILL);
        cancelTimer();
    }


    /**
     * Integer division drops the partial second. For example, 2500 ms gives 2 followed by a
     * double-quote mark as the seconds sign.
     */
    public String formatDuration(int elapsedMillis) {
        return elapsedMillis / 1000 + "\"";
    }


    public void startRecording() {
        totalMillis = elapsedMillis = 0;
        applyStatus(Status.RECORDING);

        // Cancelling before scheduling keeps a single timer, even when startRecording is called
        // while another run is active.
        cancelTimer();


        timeText.setText(formatDuration(0));
        progressView.setProgress(0);

        // The first tick fires one second in, because the label already reads 0 at the start.
        timerTask = scheduler.scheduleAtFixedRate(() -> postRecordingTick(), 1000, 1000, TimeUnit.MILLISECONDS);
    }


    public void showDoneDuration(int durationInSecond) {
        applyStatus(Status.DONE);
        cancelTimer();

        progressView.setProgress(0);

        // The argument is in seconds and is scaled to milliseconds for formatDuration. totalMillis
        // is not changed here.
        String durationStr = formatDuration(durationInSecond * 1000);
        timeText.setText(durationStr);
    }


    public void startPlayback() {
        elapsedMillis = 0;
        applyStatus(Status.PLAYING);

        cancelTimer();


        // Playback ticks start with zero delay, so 0 appears at once, and tickPlayback advances
        // the counter after drawing.
        timerTask = scheduler.scheduleAtFixedRate(() -> postPlaybackTick(), 0, 1000, TimeUnit.MILLISECONDS);
    }


    public void finishRecording() {
        markDone();
    }


    private void postRecordingTick() {
        // The scheduler thread cannot touch views, so the UI work is posted to the view's handler.
        getHandler().post(() -> tickRecording());

        LogUtil.print("recording ~~~  " + elapsedMillis);
    }


    private void postPlaybackTick() {
        getHandler().post(() -> tickPlayback());
    }


    private void tickRecording() {
        // Recording length is counted in whole-second steps and copied into totalMillis, where
        // markDone and playback read it.
        elapsedMillis += 1000;
        totalMillis = elapsedMillis;

        String durationStr = formatDuration(elapsedMillis);
        timeText.setText(durationStr);

        // The ring fills over a 60-second scale. For example, 15000 ms gives 15000*100/60000 = 25.
        int progress = (elapsedMillis * 100 / 60000);
        progressView.setProgress(progress);
    }


    private void tickPlayback() {
        // Draws first and increments afterwards. With totalMillis 4000, successive ticks show 0,
        // 1, 2, 3 and 4 seconds at 0, 25, 50, 75 and 100 percent.
        String durationStr = formatDuration(elapsedMillis);
        timeText.setText(durationStr);

        // A zero total, as when nothing has been recorded, keeps the ring at 0 instead of dividing
        // by zero.
        int progress = totalMillis > 0 ? (elapsedMillis * 100 / totalMillis) : 0;
        progressView.setProgress(progress);


        elapsedMillis += 1000;
    }


    private void cancelTimer() {
        if (null != timerTask) {
            // cancel(true) may interrupt a tick that is already running. Clearing the field makes
            // repeated calls do nothing.
            timerTask.cancel(true);
            timerTask = null;
        }
    }


    public void setDeleteClickListener(View.OnClickListener deleteClickListener) {
        deleteImage.setOnClickListener(deleteClickListener);
    }


    public void setMainClickListener(View.OnClickListener mainClickListener) {
        statusImage.setOnClickListener(mainClickListener);
    }


    public Status getStatus() {
        return status;
    }


    public void setStillState() {
        applyStatus(Status.STILL);

        cancelTimer();
    }


    public void applyStatus(Status status) {
        this.status = status;

        if (Status.PLAYING == status) {
            statusImage.setImageResource(R.mipmap.icon_bing_voice_new_stop);
            deleteImage.setVisibility(VISIBLE);
            progressView.setVisibility(VISIBLE);
            timeText.setVisibility(VISIBLE);
            tipsText.setVisibility(GONE);

            // Only PLAYING and RECORDING set the stroke colour. DONE and STILL keep whichever
            // colour was set last.
            progressView.setFinishedStrokeColor(ContextCompat.getColor(getContext(), R.color.skin_secondary));

        } else if (Status.RECORDING == status) {
            statusImage.setImageResource(R.mipmap.icon_bing_audio);
            deleteImage.setVisibility(GONE);
            progressView.setVisibility(VISIBLE);
            timeText.setVisibility(VISIBLE);
            tipsText.setVisibility(GONE);


            progressView.setFinishedStrokeColor(ContextCompat.getColor(getContext(), R.color.skin_secondary));

        } else if (Status.DONE == status) {
            statusImage.setImageResource(R.mipmap.icon_bing_voice_new_play);
            deleteImage.setVisibility(VISIBLE);
            progressView.setVisibility(VISIBLE);
            timeText.setVisibility(VISIBLE);
            tipsText.setVisibility(GONE);

        } else {
            //STILL
            statusImage.setImageResource(R.mipmap.icon_bing_audio);
            deleteImage.setVisibility(GONE);
            progressView.setVisibility(VISIBLE);
            timeText.setVisibility(GONE);
            tipsText.setVisibility(VISIBLE);

        }

    }


}
