package com.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for CameraKit's camera preview view (com.camerakit:camerakit, which no registry serves).
 * There is no camera device here: the view shows nothing of its own, and a capture hands the
 * callback what the view shows, drawn into a bitmap and encoded as a JPEG. The lifecycle calls only
 * record whether the preview is running.
 */
public class CameraKitView extends View {

    /** Receives the captured photo as JPEG bytes. */
    public interface ImageCallback {
        void onImage(CameraKitView view, byte[] photo);
    }

    private boolean started;

    public CameraKitView(Context context) {
        super(context);
    }

    public CameraKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onStart() {
        started = true;
    }

    public void onResume() {
        started = true;
    }

    public void onPause() {
    }

    public void onStop() {
        started = false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** Captures the preview as it shows now; nothing is captured while the preview is stopped. */
    public void captureImage(ImageCallback callback) {
        if (!started) {
            return;
        }
        Bitmap frame = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(frame));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        frame.recycle();
        callback.onImage(this, jpeg.toByteArray());
    }
}
