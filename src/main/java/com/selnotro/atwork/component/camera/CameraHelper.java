/*
 * Finds the ids of the first back-facing and first front-facing camera. CameraView reads them
 * through getCameraId, so init must run first.
 */
package com.selnotro.atwork.component.camera;

import android.hardware.Camera;

/** The device's back and front cameras, by their ids; init reads them (-1: none). */
public final class CameraHelper {

    private static int backCameraId = -1;
    private static int frontCameraId = -1;

    private CameraHelper() {
    }

    public static void init() {
        // Reset, so that a repeated init keeps no id from an earlier scan.
        backCameraId = -1;
        frontCameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            // The -1 checks keep the first camera of each facing; later ones are ignored.
            if (Camera.CameraInfo.CAMERA_FACING_FRONT == info.facing && -1 == frontCameraId) {
                frontCameraId = id;
            } else if (Camera.CameraInfo.CAMERA_FACING_BACK == info.facing && -1 == backCameraId) {
                backCameraId = id;
            }
        }
    }

    public static int getCameraId(boolean front) {
        return front ? frontCameraId : backCameraId;
    }
}
