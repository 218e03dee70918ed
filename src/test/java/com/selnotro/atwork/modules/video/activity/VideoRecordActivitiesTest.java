/*
 * Opens the camera screens from a throwaway caller activity using their `Companion.createIntent`,
 * and presses the record button with raw touch events. On the combined screen, a quick tap saves a
 * picture and returns its path and flags with `RESULT_OK`, while holding the button records until
 * the requested seconds run out and returns an `.mp4` response. The back button finishes with
 * `RESULT_CANCELED`. The video-only screen stops at its requested duration. Time passes only
 * through main-looper idling, which runs the screens' delayed work without real waiting.
 */
package com.selnotro.atwork.modules.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.infrastructure.utils.Taps;
import com.selnotro.atwork.modules.video.model.Image;
import com.selnotro.atwork.modules.video.model.Video;
import com.selnotro.atwork.modules.video.model.VideoRecordOrTakePictureRequestAction;
import com.selnotro.atwork.modules.video.model.VideoRecordRequestAction;
import com.selnotro.atwork.modules.video.model.VideoRecordResponse;
import com.selnotro.atwork.modules.video.model.VideoResponse;
import com.selnotro.atwork.oct.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/** The camera screens: a tap takes a picture, holding the button records a video; each hands its file back. */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordActivitiesTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * `createIntent` needs a context. A freshly set-up empty activity serves as the caller each
     * time.
     */
    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Both timestamps use the current uptime. Only the action differs between the press and the
     * release.
     */
    private static void touch(View button, int action) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    /**
     * `idleFor` moves the looper clock forward and runs every delayed task due within that span,
     * so recording timers fire at once.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The request is carried in the intent built by the screen's own factory, so the screen reads
     * it exactly as it would when opened from elsewhere.
     */
    private static Activity pictureOrVideo(VideoRecordOrTakePictureRequestAction action) {
        Intent intent = VideoRecordOrTakePictureActivity.Companion.createIntent(caller(), action);
        return Robolectric.buildActivity(VideoRecordOrTakePictureActivity.class, intent).setup().get();
    }

    @Test
    public void aTapTakesAPicture() {
        // The result extras checked below follow from this request.
        Activity screen = pictureOrVideo(new VideoRecordOrTakePictureRequestAction(new Image(false), new Video(10, 2), false, true));
        // Clears the stored tap time after setup, so an earlier press cannot cause this tap to be
        // swallowed.
        Taps.forget();
        View button = screen.findViewById(R.id.btn_record);
        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_UP);
        // A short idle lets the picture step that was posted after the release finish and close
        // the screen.
        idle(10);

        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // A non-zero length shows that the picture was written, not just named.
        assertTrue(new File(result.getStringExtra("DATA_FILE_PATH")).length() > 0);
        assertTrue(result.getBooleanExtra("SYNC_SYSTEM_ALBUM", false));
        assertFalse(result.getBooleanExtra("GET_CAMERA_EDIT", true));
    }

    @Test
    public void holdingRecordsAVideoUntilTheRequestedSeconds() {
        // The null image part leaves video only. The button is held with no release, and idling
        // 5000 ms runs past the 3-second request.
        Activity screen = pictureOrVideo(new VideoRecordOrTakePictureRequestAction(null, new Video(3, 1), false, false));
        touch(screen.findViewById(R.id.btn_record), MotionEvent.ACTION_DOWN);
        idle(5000);

        assertTrue(screen.isFinishing());
        VideoResponse video = shadowOf(screen).getResultIntent().getParcelableExtra("DATA_VIDEO_RECORD_RESPONSE");
        assertTrue(video.getPath().endsWith(".mp4"));
        assertTrue(new File(video.getPath()).exists());
        // The duration reads 3, not the 5 seconds idled, so recording stopped at the requested
        // limit.
        assertEquals("3", video.getDuration());
    }

    @Test
    public void theBackButtonGivesNothing() {
        // The no-argument request is used because the back button should ignore what was asked
        // for.
        Activity screen = pictureOrVideo(new VideoRecordOrTakePictureRequestAction());
        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void theVideoScreenStopsAtTheRequestedDuration() {
        // The video-only screen takes its own request type. Its duration of 2 is checked below
        // against the result.
        Intent intent = VideoRecordActivity.Companion.createIntent(caller(), new VideoRecordRequestAction(2, 1, true, false));
        Activity screen = Robolectric.buildActivity(VideoRecordActivity.class, intent).setup().get();
        View button = screen.findViewById(R.id.btn_record);
        touch(button, MotionEvent.ACTION_DOWN);
        // 5000 ms again runs well past the requested 2 seconds while the button stays held.
        idle(5000);

        assertTrue(screen.isFinishing());
        VideoRecordResponse video = shadowOf(screen).getResultIntent().getParcelableExtra("DATA_VIDEO_RECORD_RESPONSE");
        assertTrue(new File(video.getVideoPath()).exists());
        // The returned duration matches the request rather than the time idled.
        assertEquals("2", video.getVideoDuration());
        assertTrue(video.getSyncSystemAlbum());
    }
}
