/*
 * Drives the micro video recorder dialog under Robolectric. Before each test a single back-facing
 * fake camera is registered, camera and audio permissions are granted, and a fresh
 * FragmentActivity is built to host the dialog. Touch events on the record button stand in for a
 * user's press, with the shadow clock moved between down and up to set its length. The record
 * callback stores its two arguments in `recorded`, so a null array means nothing was handed on.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import androidx.fragment.app.FragmentActivity;

import com.selnotro.atwork.infrastructure.utils.AppStorageConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.oct.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;

/** The micro video recorder: a held button records into the micro video folder; its history sends one recorded before. */
@RunWith(RobolectricTestRunner.class)
public class MicroVideoDialogsTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private FragmentActivity host;
    private MicroVideoRecordDialog recorder;
    /**
     * Holds the callback's success flag as a string and the file name; stays null until the
     * callback runs, which is how tests see that nothing was handed on.
     */
    private String[] recorded;

    @Before
    public void openRecorder() {
        // Cleared first so the camera list holds only the back camera added here at index 0.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Both are granted here; the slide-up test revokes RECORD_AUDIO after this runs and before
        // show().
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private void show() {
        recorder = new MicroVideoRecordDialog();
        recorder.setRecordCallback((isSuccess, name) -> recorded = new String[]{String.valueOf(isSuccess), name});
        recorder.show(host.getSupportFragmentManager(), "record");
        // Idling lets the fragment transaction commit so getDialog() and its views exist when the
        // tests look them up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void hold(Duration duration) {
        View button = recorder.getDialog().findViewById(R.id.take_micro_video);
        button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Down and up share the point (5, 5) inside the button; only the shadow clock moves
        // between them, so the press lasts exactly the given duration, e.g. 2 s or 300 ms.
        ShadowSystemClock.advanceBy(duration);
        button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        // Runs work posted after the release, such as the callback and the dismiss.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aHeldRecordingIsHandedOnAsAVideoOfTheMicroVideoFolder() {
        show();
        hold(Duration.ofSeconds(2));

        // "true" marks a fresh recording, against the "false" a history send gives below.
        assertEquals("true", recorded[0]);
        assertTrue(recorded[1].startsWith(AppStorageConfig.getInstance().getMicroVideoDir(host)));
        assertTrue(recorded[1].endsWith(".mp4"));
        assertNull(host.getSupportFragmentManager().findFragmentByTag("record"));
    }

    @Test
    public void aRecordingUnderASecondIsTooShortAndHandsNothingOn() {
        show();
        hold(Duration.ofMillis(300));

        assertNull(recorded);
        assertTrue(recorder.getDialog().isShowing());
    }

    @Test
    public void aSlideUpWhenTheRecordingNeverStartedJustResetsTheRecorder() {
        // Revokes audio after setUp granted it, so the recording is expected never to start.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        show();

        View button = recorder.getDialog().findViewById(R.id.take_micro_video);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // y = -40 is above the button's top edge, since event coordinates are relative to the
        // view; all three events share one timestamp.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5, -40, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, -40, 0));

        assertNull(recorded);
        // The slide-up tip is expected hidden again once the gesture ends.
        assertEquals(View.GONE, recorder.getDialog().findViewById(R.id.move_up_tip).getVisibility());
    }

    @Test
    public void aVideoRecordedBeforeIsSentFromTheHistory() throws Exception {
        String dir = AppStorageConfig.getInstance().getMicroVideoDir(host);
        File older = new File(dir + "first.mp4");
        File newer = new File(dir + "second.mp4");
        assertTrue(older.createNewFile() && newer.createNewFile());
        // Modified times 1000 and 2000 ms make `newer` the most recent, so it is expected first in
        // the history.
        assertTrue(older.setLastModified(1000L) && newer.setLastModified(2000L));
        show();

        View historyButton = recorder.getDialog().findViewById(R.id.iv_video_history);
        assertEquals(View.VISIBLE, historyButton.getVisibility());
        historyButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MicroVideoHistoryDialog history = (MicroVideoHistoryDialog) host.getSupportFragmentManager().findFragmentByTag("TEXT_POP_DIALOG");
        GridView grid = history.getDialog().findViewById(R.id.gv_video);
        ListAdapter videos = grid.getAdapter();
        // Three entries for two files: items 0 and 1 are the names without extension, newest
        // first.
        assertEquals(3, videos.getCount());
        assertEquals("second", videos.getItem(0));
        assertEquals("first", videos.getItem(1));

        // A null convertView makes the adapter build a new cell, where the send tip starts hidden.
        View cell = videos.getView(0, null, grid);
        View send = cell.findViewById(R.id.tv_tip_send);
        assertEquals(View.GONE, send.getVisibility());
        cell.findViewById(R.id.iv_cover).performClick();
        // Rebinding item 0 into the same cell shows the state changed by the cover click, so the
        // tip is now visible.
        videos.getView(0, cell, grid);
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();

        // "false" marks a video taken from the history; the name is the full path of the newest
        // file.
        assertEquals("false", recorded[0]);
        assertEquals(newer.getPath(), recorded[1]);
        assertFalse(older.getPath().equals(recorded[1]));
    }
}
