package com.selnotro.atwork.modules.biometricAuthentication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.selnotro.atwork.oct.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The face camera: a photo taken by hand is saved and handed to the check screen. */
@RunWith(RobolectricTestRunner.class)
public class BiometricCameraActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPhotoTakenByHandGoesToTheCheckScreen() {
        Intent intent = new Intent(app, BiometricCameraActivity.class).putExtra("mode", 1);
        Activity camera = Robolectric.buildActivity(BiometricCameraActivity.class, intent).setup().get();
        camera.findViewById(R.id.iv_take_photo).performClick();

        Intent check = shadowOf(camera).getNextStartedActivity();
        assertEquals(BiometricCheckPhotoActivity.class.getName(), check.getComponent().getClassName());
        File photo = new File(check.getStringExtra("FACE_BIO_PHOTO_PATH"));
        assertTrue(photo.length() > 0);
    }

    @Test
    public void closingWithoutAPhotoCancels() {
        Intent intent = new Intent(app, BiometricCameraActivity.class).putExtra("mode", 1);
        Activity camera = Robolectric.buildActivity(BiometricCameraActivity.class, intent).setup().get();
        camera.findViewById(R.id.back_btn).performClick();
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
    }
}
