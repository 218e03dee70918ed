package com.selnotro.atwork.modules.common.activity;

import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.common.fragment.CameraPreviewFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * The app's own camera screen (CameraPreviewFragment); touches on it go to the camera (focus). It
 * finishes with RESULT_OK and the previewed photo once one is kept.
 */
public class WorkPlusCameraActivity extends SingleFragmentActivity {

    public interface OnCameraTouchListener {
        void onCameraTouch(MotionEvent motionEvent);
    }

    private OnCameraTouchListener cameraTouchListener;

    public void setOnCameraTouchListener(OnCameraTouchListener listener) {
        this.cameraTouchListener = listener;
    }

    @Override
    protected Fragment createFragment() {
        return new CameraPreviewFragment();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (null != cameraTouchListener) {
            cameraTouchListener.onCameraTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }
}
