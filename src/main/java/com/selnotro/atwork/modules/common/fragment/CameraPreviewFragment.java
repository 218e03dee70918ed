/*
 * Runs the in-app photo capture screen inside WorkPlusCameraActivity. A CameraView draws onto the
 * layout's SurfaceView, with buttons to shoot, close, toggle the flash and switch between front
 * and back cameras. Touch events that the activity forwards here are passed on to the CameraView.
 * A taken picture is announced to the media scanner and opened in PhotoPreviewActivity under
 * request code 21. An OK answer becomes the host activity's result and closes it, while a cancel
 * leaves the camera screen open. onPause and onResume are forwarded to the CameraView, which
 * bindViews must already have created.
 */
package com.selnotro.atwork.modules.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.component.camera.CameraHelper;
import com.selnotro.atwork.component.camera.CameraHost;
import com.selnotro.atwork.component.camera.CameraView;
import com.selnotro.atwork.component.camera.DefaultCameraHost;
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig;
import com.selnotro.atwork.infrastructure.utils.ClickUtils;
import com.selnotro.atwork.modules.common.activity.PhotoPreviewActivity;
import com.selnotro.atwork.modules.common.activity.WorkPlusCameraActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.w6s.AppContextHolder;

import java.io.File;

/**
 * 相机拍照界面
 */
public class CameraPreviewFragment extends BaseFragment implements CameraView.OnPictureTakeListener, WorkPlusCameraActivity.OnCameraTouchListener {

    private static final String TAG = CameraPreviewFragment.class.getSimpleName();

    private Activity activity;

    private CameraView cameraView;

    private ImageView takePhotoButton;

    /**
     * Flash state flipped by the flash switch. switchFlash receives its value from before each
     * flip.
     */
    private boolean lighterOn = false;

    private TextView closeButton;

    private LinearLayout lighterSwitcher;

    private TextView lighterStatus;

    private ImageView cameraSwitcher;

    private SurfaceView surfaceView;

    private CameraHost cameraHost;

    /**
     * The wanted camera. PreviewCameraHost reads it when constructed, and the switch button flips
     * it.
     */
    private boolean frontCamera = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.cameraHost = new DefaultCameraHost(activity, new File(AppStorageConfig.getInstance().getImageDirPath(this.activity)));
        // The next line casts the host to WorkPlusCameraActivity to register for touch events, so
        // attaching to any other activity throws ClassCastException.
        this.activity = activity;
        ((WorkPlusCameraActivity)activity).setOnCameraTouchListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_camera_preview, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // registerListener dereferences the views that bindViews looked up, so those views must be
        // bound before this point.
        registerListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        cameraView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void bindViews(final View v) {
        surfaceView = v.findViewById(R.id.sv);
        // The CameraView is built in code and given a PreviewCameraHost plus the layout's
        // SurfaceView, then added to the overlay panel below.
        cameraView = new CameraView(activity);
        cameraView.setHost(new PreviewCameraHost(activity), surfaceView);
        cameraView.setOnPictureTakeListener(this);

        FrameLayout overlayView = v.findViewById(R.id.panel_camera_preview);
        overlayView.addView(cameraView);
        takePhotoButton = v.findViewById(R.id.button_take_photo);
        closeButton = v.findViewById(R.id.close_camera);
        lighterSwitcher = v.findViewById(R.id.camera_lighter_switcher);
        lighterStatus = v.findViewById(R.id.camera_lighter_status);
        cameraSwitcher = v.findViewById(R.id.camera_switcher);
    }

    private void registerListener() {
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cameraView == null) {
                    return;
                }
                // Returns early when ClickUtils.isFastClick(2000) reports a fast click, so a quick
                // double tap does not start a second capture.
                if (ClickUtils.isFastClick(2000)) {
                    return;
                }
                // prepareTakePicture runs before takePicture, and the resulting file arrives later
                // through onPictureTaken.
                cameraView.prepareTakePicture();
                cameraView.takePicture(false, true);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        lighterSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // switchFlash gets the state from before the toggle. For example, on the first tap
                // lighterOn is false, so switchFlash(false) is called; lighterOn then becomes true
                // and the label shows R.string.close.
                cameraView.switchFlash(lighterOn);
                if (lighterOn) {
                    lighterOn = false;
                    lighterStatus.setText(getString(R.string.open));
                } else {
                    lighterOn = true;
                    lighterStatus.setText(getString(R.string.close));
                }
            }
        });
        cameraSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before switchCamera so that it names the requested camera.
                // On failure it is flipped back and a toast is shown, which keeps the flag in step
                // with the camera actually in use.
                frontCamera = !frontCamera;
                if (!cameraView.switchCamera(frontCamera)) {
                    frontCamera = !frontCamera;
                    ToastUtil.showToastMessage(getString(R.string.switch_camera_fail));
                }
            }
        });

    }

    @Override
    public void onCameraTouch(MotionEvent motionEvent) {
        // Touches forwarded by the host activity go straight to the CameraView.
        cameraView.handleTouchEvent(motionEvent);
    }

    /**
     * 调出图片预览
     *
     * @param path
     */
    private void openPhotoPreview(File path) {
        Intent previewPhotoIntent = PhotoPreviewActivity.newIntent(activity, path.getAbsolutePath());

        // Request code 21 is matched again in onActivityResult.
        startActivityForResult(previewPhotoIntent, 21);

    }

    private void saveAndPreview(File file) {
        // The scan broadcast lets the media store pick up the new file before the preview opens.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        AppContextHolder.getContext().sendBroadcast(intent);

        openPhotoPreview(file);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled preview returns without finishing, so the camera screen stays open for
        // another shot.
        if (requestCode == 21
                && resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (requestCode == 21
                && resultCode == Activity.RESULT_OK) {
            // The preview's result intent is passed through unchanged as this activity's OK
            // result.
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    @Override
    public void onPictureTaken(File path) {
        // The shutter is made clickable again once a picture arrives.
        takePhotoButton.setClickable(true);
        saveAndPreview(path);
    }

    @Override
    protected boolean onBackPressed() {
        activity.finish();
        return false;
    }

    private class PreviewCameraHost extends DefaultCameraHost {
        public PreviewCameraHost(Context context) {
            // The constructor calls CameraHelper.init and then reads the outer frontCamera at the
            // moment bindViews builds the host. Later switches go through cameraView.switchCamera
            // instead.
            super(context, new File(AppStorageConfig.getInstance().getImageDirPath(activity)));
            CameraHelper.init();
            setFrontCamera(frontCamera);
        }

        @Override
        public Camera.Parameters adjustParameters(Camera.Parameters param) {
            return super.adjustParameters(param);
        }
    }
}
