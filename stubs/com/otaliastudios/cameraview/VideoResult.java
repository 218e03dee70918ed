/*
 * Stand-in for the CameraView library's video result (com.otaliastudios.cameraview): the file and
 * why the recording ended, b() under the shortened name the app calls (0: the user stopped it).
 */
package com.otaliastudios.cameraview;

import java.io.File;

public class VideoResult {

    public static final int REASON_USER = 0;

    private final File file;
    private final int reason;

    VideoResult(File file, int reason) {
        this.file = file;
        this.reason = reason;
    }

    public File getFile() {
        return file;
    }

    public int b() {
        return reason;
    }
}
