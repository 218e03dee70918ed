/*
 * Tests the OCR camera screen and, separately, the arithmetic that cuts the frame. The first test
 * launches the screen with a request, taps the record button, and checks that the screen finishes.
 * It then reads back the returned crop, both the file on disk and the Base64 string, and requires
 * that they hold the same bytes. The second test calls cropFrame directly on blank bitmaps and
 * checks the size of the frame it returns.
 */
package com.selnotro.atwork.modules.ocr.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import com.selnotro.atwork.feature.ocr.fragment.OcrCameraFragment;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.ocr.model.OcrRequestAction;
import com.selnotro.atwork.modules.ocr.model.OcrResultResponse;
import com.selnotro.atwork.oct.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The OCR camera cuts the frame to recognize from the picture and hands it back as a file and as Base64. */
@RunWith(RobolectricTestRunner.class)
public class OcrCameraActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Test
    public void aTapGivesTheCutFrame() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The last argument, "_id", shows up as the end of the crop file's name, which is checked
        // below.
        Intent intent = OcrCameraActivity.Launcher.createIntent(caller, new OcrRequestAction(0, 2f, 10, 1, "_id"));
        Activity screen = Robolectric.buildActivity(OcrCameraActivity.class, intent).setup().get();
        View button = screen.findViewById(R.id.btn_record);
        long now = SystemClock.uptimeMillis();
        // A down event followed by an up event at the same time and point makes a tap. Idling the
        // main looper afterwards runs the posted work, so the screen has finished before the
        // asserts.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        OcrResultResponse result = shadowOf(screen).getResultIntent().getParcelableExtra("DATA_OCR_RESULT_RESPONSE");
        assertTrue(result.getCropPath().endsWith("_id.jpg"));
        byte[] file = Files.readAllBytes(new File(result.getCropPath()).toPath());
        // NO_WRAP decodes a Base64 string that contains no line breaks. The decoded bytes must
        // equal the file's bytes exactly.
        assertArrayEquals(file, Base64.decode(result.getCropImg(), Base64.NO_WRAP));
    }

    @Test
    public void theFrameKeepsTheRateInsideThePadding() {
        // In both cases the frame's width divided by its height equals the second argument. The
        // 300x100 bitmap with 2f and 10 gives 160/80 = 2. The 100x300 bitmap with 0.5f and 0 gives
        // 100/200 = 0.5.
        Bitmap wide = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        Bitmap frame = OcrCameraFragment.Companion.cropFrame(wide, new OcrRequestAction(0, 2f, 10, -1, ""));
        assertEquals(160, frame.getWidth());
        assertEquals(80, frame.getHeight());

        Bitmap tall = Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888);
        frame = OcrCameraFragment.Companion.cropFrame(tall, new OcrRequestAction(0, 0.5f, 0, -1, ""));
        assertEquals(100, frame.getWidth());
        assertEquals(200, frame.getHeight());
    }
}
