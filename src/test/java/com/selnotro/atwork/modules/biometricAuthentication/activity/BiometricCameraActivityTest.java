/*
 * Runs the face camera screen with mode 1 and follows its hand-off to BiometricCheckPhotoActivity.
 * Pressing the shutter must write a non-empty photo file and pass its path under
 * FACE_BIO_PHOTO_PATH. The check screen's answer then decides the camera's own result: OK closes
 * the camera with OK and the path under BIO_FACE_PHOTO_PATH, while a cancel keeps it open until
 * the back button closes it with RESULT_CANCELED.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.oct.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The face camera takes a photo, has it checked, and hands the used photo's path back to its caller. */
@RunWith(RobolectricTestRunner.class)
public class BiometricCameraActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private Activity camera() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BiometricCameraActivity.class).putExtra("mode", 1);
        return Robolectric.buildActivity(BiometricCameraActivity.class, intent).setup().get();
    }

    @Test
    public void theCheckedPhotoIsTheResult() {
        Activity screen = camera();
        screen.findViewById(R.id.iv_take_photo).performClick();

        Intent check = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(BiometricCheckPhotoActivity.class.getName(), check.getComponent().getClassName());
        String photo = check.getStringExtra("FACE_BIO_PHOTO_PATH");
        // A non-zero length shows that the shutter really wrote the photo before the check screen
        // was opened.
        assertTrue(new File(photo).length() > 0);

        // The photo path goes in under FACE_BIO_PHOTO_PATH but comes back under
        // BIO_FACE_PHOTO_PATH; the camera must pass on the returned value unchanged.
        shadowOf(screen).receiveResult(check, Activity.RESULT_OK, new Intent().putExtra("BIO_FACE_PHOTO_PATH", photo));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(photo, shadowOf(screen).getResultIntent().getStringExtra("BIO_FACE_PHOTO_PATH"));
    }

    @Test
    public void closingOrRetakingGivesNoPhoto() {
        Activity screen = camera();
        screen.findViewById(R.id.iv_take_photo).performClick();
        Intent check = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A cancelled check, with no data, means retake: the camera stays open for another shot.
        shadowOf(screen).receiveResult(check, Activity.RESULT_CANCELED, null);
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.back_btn).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
