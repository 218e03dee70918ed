package com.selnotro.atwork.component.camera;

import android.content.Context;
import android.hardware.Camera;

import java.io.File;

/** Photos go to the folder given; the back camera unless the front one is asked for; settings as they are. */
public class DefaultCameraHost implements CameraHost {

    private final File photoDirectory;
    private boolean frontCamera;

    public DefaultCameraHost(Context context, File photoDirectory) {
        this.photoDirectory = photoDirectory;
    }

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    @Override
    public File getPhotoDirectory() {
        return photoDirectory;
    }

    @Override
    public boolean useFrontFacingCamera() {
        return frontCamera;
    }

    @Override
    public Camera.Parameters adjustParameters(Camera.Parameters parameters) {
        return parameters;
    }
}
