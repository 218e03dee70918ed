package com.selnotro.atwork.component.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Drives the device's camera for a screen: the preview on the screen's SurfaceView while the
 * screen is resumed, the flash, the switch between back and front, focus on a touch, and a
 * picture saved as a JPEG file in the host's folder.
 */
public class CameraView extends View implements SurfaceHolder.Callback {

    public interface OnPictureTakeListener {
        void onPictureTaken(File path);
    }

    private CameraHost host;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private boolean frontCamera;
    private OnPictureTakeListener pictureTakeListener;

    public CameraView(Context context) {
        super(context);
    }

    public void setHost(CameraHost host, SurfaceView surfaceView) {
        this.host = host;
        this.frontCamera = host.useFrontFacingCamera();
        surfaceView.getHolder().addCallback(this);
    }

    public void setOnPictureTakeListener(OnPictureTakeListener listener) {
        this.pictureTakeListener = listener;
    }

    public void onResume() {
        openCamera();
    }

    public void onPause() {
        releaseCamera();
    }

    private boolean openCamera() {
        int id = CameraHelper.getCameraId(frontCamera);
        if (-1 == id) {
            return false;
        }
        camera = Camera.open(id);
        camera.setParameters(host.adjustParameters(camera.getParameters()));
        startPreview();
        return true;
    }

    private void startPreview() {
        if (null == camera || null == surfaceHolder) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        if (null != camera) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** A focus under way is given up, so the picture is taken as the preview shows it. */
    public void prepareTakePicture() {
        if (null != camera) {
            camera.cancelAutoFocus();
        }
    }

    /** With focusFirst the camera focuses before the shot; with save the picture goes to a file that the listener is given. */
    public void takePicture(boolean focusFirst, boolean save) {
        if (null == camera) {
            return;
        }
        Camera.PictureCallback jpeg = (data, shot) -> {
            if (save) {
                savePicture(data);
            }
            shot.startPreview();
        };
        if (focusFirst) {
            camera.autoFocus((success, focused) -> focused.takePicture(null, null, jpeg));
        } else {
            camera.takePicture(null, null, jpeg);
        }
    }

    private void savePicture(byte[] data) {
        File directory = host.getPhotoDirectory();
        directory.mkdirs();
        File photo = new File(directory, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (null != pictureTakeListener) {
            pictureTakeListener.onPictureTaken(photo);
        }
    }

    /** Turns the flash on when it was off (wasOn false), else off. */
    public void switchFlash(boolean wasOn) {
        if (null == camera) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(wasOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
    }

    /** Changes to the front or back camera; false when the device has no such camera. */
    public boolean switchCamera(boolean front) {
        if (-1 == CameraHelper.getCameraId(front)) {
            return false;
        }
        releaseCamera();
        frontCamera = front;
        return openCamera();
    }

    /** A touch on the screen focuses the camera. */
    public void handleTouchEvent(MotionEvent event) {
        if (null != camera && MotionEvent.ACTION_UP == event.getAction()) {
            camera.autoFocus(null);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
    }
}
