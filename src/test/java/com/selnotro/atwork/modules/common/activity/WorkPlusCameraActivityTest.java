/*
 * Checks the app's camera screen under Robolectric, with a single back-facing camera registered.
 * takePhoto taps the shutter, runs the main looper and returns the preview intent that was
 * started. The first test keeps the photo and passes the preview's result back to the camera,
 * which must finish with the photo path as its result. The second test throws the photo away,
 * which must delete the file and leave the camera open.
 */
package com.selnotro.atwork.modules.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.infrastructure.utils.Taps;
import com.selnotro.atwork.oct.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The app's camera: a photo taken is previewed, then kept (the camera answers with it) or thrown away. */
@RunWith(RobolectricTestRunner.class)
public class WorkPlusCameraActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Before
    public void backCameraOnly() {
        // ShadowCamera keeps its camera info statically, so it is cleared first to leave only the
        // back camera added here; with no front camera, switching must fail.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    private static Intent takePhoto(WorkPlusCameraActivity camera) {
        Taps.forget();
        camera.findViewById(R.id.button_take_photo).performClick();
        // Idling the main looper runs the work posted by the click, so the preview intent has been
        // started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(camera).getNextStartedActivity();
    }

    @Test
    public void aPhotoTakenAndKeptIsTheCamerasAnswer() {
        WorkPlusCameraActivity camera = Robolectric.buildActivity(WorkPlusCameraActivity.class).setup().get();
        Intent preview = takePhoto(camera);
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The path in the intent must name a file that already exists on disk.
        File photo = new File(preview.getStringExtra(PhotoPreviewActivity.DATA_PHOTO_PATH));
        assertTrue(photo.exists());

        Activity previewScreen = Robolectric.buildActivity(PhotoPreviewActivity.class, preview).setup().get();
        previewScreen.findViewById(R.id.submit_photo).performClick();
        assertTrue(previewScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(previewScreen).getResultCode());

        // Robolectric does not pass results between activities by itself, so the preview's result
        // intent is delivered to the camera by hand.
        shadowOf(camera).receiveResult(preview, Activity.RESULT_OK, shadowOf(previewScreen).getResultIntent());
        assertTrue(camera.isFinishing());
        assertEquals(photo.getPath(), shadowOf(camera).getResultIntent().getStringExtra(PhotoPreviewActivity.DATA_PHOTO_PATH));
    }

    @Test
    public void aPhotoThrownAwayIsDeletedAndTheCameraStays() {
        WorkPlusCameraActivity camera = Robolectric.buildActivity(WorkPlusCameraActivity.class).setup().get();
        // With only a back camera, switching fails and shows a toast whose view is tagged with the
        // failure text.
        camera.findViewById(R.id.camera_switcher).performClick();
        assertEquals(camera.getString(R.string.switch_camera_fail), ShadowToast.getLatestToast().getView().getTag());

        Intent preview = takePhoto(camera);
        File photo = new File(preview.getStringExtra(PhotoPreviewActivity.DATA_PHOTO_PATH));
        Activity previewScreen = Robolectric.buildActivity(PhotoPreviewActivity.class, preview).setup().get();
        previewScreen.findViewById(R.id.cancel_photo).performClick();
        assertFalse(photo.exists());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(previewScreen).getResultCode());

        // A cancelled result carries no data, and the camera must stay open for another shot.
        shadowOf(camera).receiveResult(preview, Activity.RESULT_CANCELED, null);
        assertFalse(camera.isFinishing());
    }
}
