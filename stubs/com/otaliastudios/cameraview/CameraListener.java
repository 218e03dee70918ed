/* Stand-in for the CameraView library's listener (com.otaliastudios.cameraview; the camera is a device). */
package com.otaliastudios.cameraview;

public abstract class CameraListener {

    public void onPictureTaken(PictureResult result) {
    }

    public void onVideoTaken(VideoResult result) {
    }
}
