/*
 * Stand-in for the CameraView library's view (com.otaliastudios.cameraview), under the shortened
 * method names the app calls. A camera is a device, so this is a plain stand-in: a picture is
 * what the view shows, drawn into a JPEG no larger than the snapshot size; a video is an empty
 * file, handed back when it is stopped.
 */
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;

import com.otaliastudios.cameraview.controls.Facing;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {

    private final List<CameraListener> listeners = new ArrayList<>();
    private Facing facing = Facing.BACK;
    private int videoMaxDuration;
    private int snapshotMaxWidth = Integer.MAX_VALUE;
    private int snapshotMaxHeight = Integer.MAX_VALUE;
    private File recording;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
    }

    public Facing getFacing() {
        return facing;
    }

    public void setFacing(Facing facing) {
        this.facing = facing;
    }

    public int getVideoMaxDuration() {
        return videoMaxDuration;
    }

    public void setVideoMaxDuration(int millis) {
        videoMaxDuration = millis;
    }

    public void setSnapshotMaxWidth(int width) {
        snapshotMaxWidth = width;
    }

    public void setSnapshotMaxHeight(int height) {
        snapshotMaxHeight = height;
    }

    /** addCameraListener */
    public void k(CameraListener listener) {
        listeners.add(listener);
    }

    /** takePictureSnapshot */
    public void C() {
        int width = Math.max(1, Math.min(getWidth(), snapshotMaxWidth));
        int height = Math.max(1, Math.min(getHeight(), snapshotMaxHeight));
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(frame));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        PictureResult result = new PictureResult(jpeg.toByteArray());
        for (CameraListener listener : new ArrayList<>(listeners)) {
            listener.onPictureTaken(result);
        }
    }

    /** takeVideoSnapshot */
    public void E(File file) {
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            return;
        }
        recording = file;
    }

    /** stopVideo */
    public void B() {
        if (recording == null) {
            return;
        }
        VideoResult result = new VideoResult(recording, VideoResult.REASON_USER);
        recording = null;
        for (CameraListener listener : new ArrayList<>(listeners)) {
            listener.onVideoTaken(result);
        }
    }
}
