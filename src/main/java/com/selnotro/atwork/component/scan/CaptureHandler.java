/*
 * Drives barcode capture as a small state machine on the looper this Handler is bound to. The
 * constructor starts a decode thread and the camera preview, then requests the first frame.
 * Messages then either ask for another frame or deliver a decoded result to the source, with a
 * bitmap when one was included. quitSynchronously stops the preview, sends the quit message to the
 * decode thread, waits briefly for it and drops pending messages. Message codes are raw ints: 2
 * requests a new frame, 3 carries a decoded result, 8 restarts the preview and 9 is only logged; 1
 * goes with each frame request and 7 is the quit message.
 */
package com.selnotro.atwork.component.scan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selnotro.atwork.invoice.ui.Source;
import com.selnotro.atwork.component.qrcode.view.ViewfinderResultPointCallback;
import com.selnotro.atwork.qrcode.scan.decode.DecodeThread;
import com.selnotro.atwork.qrcode.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;

import java.util.Collection;
import java.util.Map;

/**
 * This class handles all the messaging which comprises the state machine for capture.
 */
public final class CaptureHandler extends Handler {

    private static final String TAG = CaptureHandler.class.getSimpleName();

    private final Source source;
    private final DecodeThread decodeThread;
    private ScanState state;
    private final CameraManager cameraManager;

    private enum ScanState {
        PREVIEW,
        SUCCESS,
        DONE
    }

    public CaptureHandler(Source activity, Collection<BarcodeFormat> decodeFormats,
                          Map<DecodeHintType,?> baseHints, String characterSet, CameraManager cameraManager) {
        this.source = activity;
        decodeThread = new DecodeThread(activity, decodeFormats, baseHints, characterSet,
                new ViewfinderResultPointCallback(activity.getViewfinderView()));
        decodeThread.start();
        // Starting in SUCCESS lets the guard in restartPreview pass, so the constructor's call
        // moves the state to PREVIEW and requests the first frame.
        state = ScanState.SUCCESS;

        // Start ourselves capturing previews and decoding.
        this.cameraManager = cameraManager;
        cameraManager.startPreview();
        restartPreview();
    }

    private void restartPreview() {
        // Acts only from SUCCESS, so a restart while in PREVIEW or DONE requests no extra frame.
        if (state == ScanState.SUCCESS) {
            state = ScanState.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), 1);
            source.drawViewfinder();
        }
    }

    public void quitSynchronously() {
        // Set first, so a queued restart message finds DONE and requests no new frame.
        state = ScanState.DONE;
        cameraManager.stopPreview();
        Message quit = Message.obtain(decodeThread.getHandler(), 7);
        quit.sendToTarget();
        try {
            // Waits at most 500 ms for the decode thread; an interrupt ends the wait and shutdown
            // carries on.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(3);
        removeMessages(2);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 2:
                // Asks the camera to send the next preview frame to the decode thread's handler.
                state = ScanState.PREVIEW;
                cameraManager.requestPreviewFrame(decodeThread.getHandler(), 1);
                break;
            case 3:
                Log.d(TAG, "Got decode succeeded message");
                state = ScanState.SUCCESS;
                Bundle bundle = message.getData();
                Bitmap barcode = null;
                if (bundle != null) {
                    byte[] compressedBitmap = bundle.getByteArray("barcode_bitmap");
                    if (compressedBitmap != null) {
                        // Decodes the compressed bytes and copies them into a mutable ARGB_8888
                        // bitmap. With no bytes in the bundle, barcode stays null.
                        barcode = BitmapFactory.decodeByteArray(compressedBitmap, 0, compressedBitmap.length, null)
                                .copy(Bitmap.Config.ARGB_8888, true);
                    }
                    bundle.getFloat("barcode_scaled_factor");
                }

                // message.obj must hold a Result. barcode is null when the message carried no
                // bitmap.
                source.handleDecode((Result) message.obj, barcode);
                break;
            case 8:
                Log.d(TAG, "Got restart preview message");
                restartPreview();
                break;
            case 9:
                Log.d(TAG, "Got return scan result message");

                break;
        }
    }

}
