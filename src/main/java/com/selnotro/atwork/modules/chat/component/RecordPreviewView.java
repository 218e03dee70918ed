/*
 * Drives the camera preview and a MediaRecorder over one surface. initCamera opens the camera, the
 * surface callback starts its preview, and startRecord hands the unlocked camera to a new
 * recorder. stopRecord, cancelRecord or release take the camera back. The camera and recorder
 * fields are the shared state, a null recorder meaning nothing is recording. The listener must be
 * set before initCamera or startRecord, which call it with no null check.
 */
package com.selnotro.atwork.modules.chat.component;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.content.ContextCompat;

import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig;

import java.io.File;

/**
 * The back camera's preview; a recording goes into the micro video folder as <time>.mp4, up to
 * AtworkConfig.MICRO_VIDEO_DURATION. One shorter than a second is told as too short.
 */
public class RecordPreviewView extends SurfaceView implements SurfaceHolder.Callback {

    private static final long MIN_DURATION = 1000L;

    public interface OnRecordListener {
        void onRecordTooShort();

        void onRecordFinish();

        void onNoCameraAuth();

        void onRecordStart();
    }

    private Activity activity;
    private OnRecordListener listener;
    private Camera camera;
    private MediaRecorder recorder;
    private File videoFile;
    private long startTime;

    public RecordPreviewView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public RecordPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnRecordListener(OnRecordListener listener) {
        this.listener = listener;
    }

    public File getVideoRecordingFile() {
        return videoFile;
    }

    /** Opens the camera; without the camera and microphone permissions, or a camera, the listener hears onNoCameraAuth. */
    public void initCamera() {
        // The activity is used for the permission check when one was given, otherwise the view's
        // own context.
        Context context = null != activity ? activity : getContext();
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                || PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)) {
            listener.onNoCameraAuth();
            return;
        }
        try {
            // With no argument this opens the first back-facing camera and returns null when there
            // is none, so a thrown error and null both end in onNoCameraAuth.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (null == camera) {
            listener.onNoCameraAuth();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // With no opened camera the surface stays blank; initCamera must come first for the
        // preview to start.
        if (null == camera) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops; the camera stays open until release.
        if (null != camera) {
            camera.stopPreview();
        }
    }

    public void startRecord() {
        // A call while already recording, or with no camera, does nothing.
        if (null == camera || null != recorder) {
            return;
        }
        // The folder string and the time are joined as they are, with no separator added.
        videoFile = new File(AppStorageConfig.getInstance().getMicroVideoDir(getContext()) + System.currentTimeMillis() + ".mp4");
        // The camera must be unlocked for the recorder to take it over; releaseRecorder locks it
        // back.
        camera.unlock();
        recorder = new MediaRecorder();
        recorder.setCamera(camera);
        // MediaRecorder needs sources set before the output format and encoders after it, so this
        // order matters.
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setMaxDuration((int) AtworkConfig.MICRO_VIDEO_DURATION);
        recorder.setOutputFile(videoFile.getAbsolutePath());
        recorder.setPreviewDisplay(getHolder().getSurface());
        recorder.setOnInfoListener((mr, what, extra) -> {
            // At the limit the recording ends as if the user stopped it and is judged for length
            // the same way.
            if (MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED == what) {
                stopRecord();
            }
        });
        try {
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // A failed prepare or start is reported to the listener as missing camera access.
            releaseRecorder();
            listener.onNoCameraAuth();
            return;
        }
        // Taken only after start succeeds, so the measured length counts recording time alone.
        startTime = SystemClock.uptimeMillis();
        listener.onRecordStart();
    }

    /** Ends the recording: too short, or finished. */
    public void stopRecord() {
        if (null == recorder) {
            return;
        }
        releaseRecorder();
        // A start at 5000 ms uptime and a stop at 5600 ms gives 600, under 1000, so the listener
        // hears too short.
        if (SystemClock.uptimeMillis() - startTime < MIN_DURATION) {
            listener.onRecordTooShort();
        } else {
            listener.onRecordFinish();
        }
    }

    /** Ends the recording with no word to the listener. */
    public void cancelRecord() {
        releaseRecorder();
    }

    private void releaseRecorder() {
        if (null == recorder) {
            return;
        }
        try {
            // stop throws when called before any data was written; catching it lets the recorder
            // still be released and the camera locked.
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        recorder.release();
        recorder = null;
        if (null != camera) {
            camera.lock();
        }
    }

    public void release() {
        releaseRecorder();
        if (null != camera) {
            camera.release();
            camera = null;
        }
    }
}
