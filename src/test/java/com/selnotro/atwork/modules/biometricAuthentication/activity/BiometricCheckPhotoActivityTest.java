/*
 * Gives BiometricCheckPhotoActivity a real PNG and checks how each of its two buttons ends it.
 * check writes a 4 by 4 bitmap to face.png in the cache folder, passes that path under
 * FACE_BIO_PHOTO_PATH, clicks the given button and asserts that the screen finishes. Using the
 * photo must return RESULT_OK with the same path under BIO_FACE_PHOTO_PATH, and retaking must
 * return RESULT_CANCELED.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.oct.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The photo the face camera took is shown; using it hands its path back, retaking hands nothing. */
@RunWith(RobolectricTestRunner.class)
public class BiometricCheckPhotoActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private final Application app = RuntimeEnvironment.getApplication();

    private Activity check(int button) throws Exception {
        File photo = new File(app.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real PNG is written rather than an empty file, so the screen gets a file that
            // decodes as an image.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, BiometricCheckPhotoActivity.class).putExtra("FACE_BIO_PHOTO_PATH", photo.getPath());
        Activity screen = Robolectric.buildActivity(BiometricCheckPhotoActivity.class, intent).setup().get();
        screen.findViewById(button).performClick();
        assertTrue(screen.isFinishing());
        return screen;
    }

    @Test
    public void usingThePhotoHandsItsPathBack() throws Exception {
        Activity screen = check(R.id.tv_use_photo);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The expected path is built the same way check built it, so the two strings match
        // exactly.
        assertEquals(new File(app.getCacheDir(), "face.png").getPath(),
                shadowOf(screen).getResultIntent().getStringExtra("BIO_FACE_PHOTO_PATH"));
    }

    @Test
    public void retakingCancels() throws Exception {
        Activity screen = check(R.id.tv_retake_photo);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
