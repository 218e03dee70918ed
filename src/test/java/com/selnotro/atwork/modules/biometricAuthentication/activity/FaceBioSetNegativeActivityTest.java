/*
 * Starts FaceBioSetNegativeActivity the way callers do, through launchWithMode with Mode.NEW, and
 * builds it from the captured intent so it receives the real extras. As it opens, and without any
 * tap, the screen must ask the camera app for an image capture with request code 3 and a content
 * URI as EXTRA_OUTPUT. A cancelled capture must then finish the screen with RESULT_CANCELED.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The face photo screen opens the camera app at once, for a photo in the app's image folder; a cancelled shot closes it. */
@RunWith(RobolectricTestRunner.class)
public class FaceBioSetNegativeActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Test
    public void theCameraAppTakesThePhotoAndACancelCloses() {
        // A bare Activity serves only as the caller whose started intent is captured.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FaceBioSetNegativeActivity.Companion.launchWithMode(caller, FaceBioSetNegativeActivity.Mode.NEW);
        Intent launch = shadowOf(caller).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(FaceBioSetNegativeActivity.class, launch).setup().get();

        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(3, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output location is handed to the camera app as a content URI, not as a file path.
        assertEquals("content", output.getScheme());
        // The screen must still be open while it waits for the camera.
        assertFalse(screen.isFinishing());

        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
