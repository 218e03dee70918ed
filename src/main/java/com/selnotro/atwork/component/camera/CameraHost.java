package com.selnotro.atwork.component.camera;

import android.hardware.Camera;

import java.io.File;

/** What a CameraView asks of its screen: where photos go, which camera, and the camera's settings. */
public interface CameraHost {

    File getPhotoDirectory();

    boolean useFrontFacingCamera();

    Camera.Parameters adjustParameters(Camera.Parameters parameters);
}
