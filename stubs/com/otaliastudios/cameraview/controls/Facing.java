/* Stand-in for the CameraView library's camera facing (com.otaliastudios.cameraview; the camera is a device). */
package com.otaliastudios.cameraview.controls;

public enum Facing {
    BACK, FRONT
}
