/* Stand-in for the CameraView library's picture result (com.otaliastudios.cameraview): the JPEG taken. */
package com.otaliastudios.cameraview;

public class PictureResult {

    private final byte[] data;

    PictureResult(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
