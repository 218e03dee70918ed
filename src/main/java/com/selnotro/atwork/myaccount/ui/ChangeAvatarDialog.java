/*
 * Offers a choice between picking an avatar image from the photo library and taking one with the
 * camera, using request codes 801 and 802. A click dismisses the dialog and routes the choice to
 * onSwitched. onSwitched asks for the storage permissions and then either opens the gallery or,
 * for the camera, asks for the camera permission as well before launching it. Every permission
 * request, launch and denial alert goes through the AvatarHost set by setListener, whose fragment
 * is passed to those calls and which receives the camera file path.
 */
package com.selnotro.atwork.myaccount.ui;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.biometric.route.BiometricLockManager;
import com.selnotro.atwork.features.personal.listener.OnTabSwitchListener;
import com.selnotro.atwork.manager.voip.meeting.VoipMeetingManager;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.AppLaunchUtil;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class ChangeAvatarDialog extends DialogFragment implements View.OnClickListener, OnTabSwitchListener {
    /**
     * Clicks reach onSwitched through this field, which points at the dialog itself.
     */
    private OnTabSwitchListener callback = this;

    private TextView photoLibsText;
    private TextView cameraText;
    private TextView cancelText;

    /**
     * Set by startCamera from the path returned for the new photo.
     */
    private String pendingFilePath;

    /**
     * Must be set with setListener before any option is clicked, because every permission step,
     * launch and denial alert dereferences it.
     */
    private AvatarHost listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless dialog with a light theme; the title and background are set in onCreateView.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Light);
    }

    public void setListener(AvatarHost listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the screen that shows the dialog. getHostFragment supplies the fragment used
     * for permission requests, launches and the denial alert's context, and onImagePathReady
     * receives the camera file path.
     */
    public static interface AvatarHost {
        Fragment getHostFragment();

        void onImagePathReady(String filePath);
    }

    private void startCamera(List<String> perms) {
        BiometricLockManager.INSTANCE.recordVerifyTime();
        // Request code 802 matches the camera choice in onClick. The returned path is stored and
        // reported at once, right after the launch and before any photo exists, so the host must
        // keep it until the result for that request comes back.
        pendingFilePath = AppLaunchUtil.takePhoto(listener.getHostFragment(), 802);
        listener.onImagePathReady(pendingFilePath);
    }

    private void showCameraPermissionDenied(List<String> perms) {
        KeyboardUtils.showPermissionDeniedAlert(listener.getHostFragment().getContext(), Manifest.permission.CAMERA);
    }

    /**
     * Runs only after the storage permissions were granted, so the camera starts only when storage
     * and camera are both granted. A camera denial shows the CAMERA alert.
     */
    private void requestCameraPermission(List<String> perms) {
        AndPermission.with(listener.getHostFragment()).runtime()
                .permission(Manifest.permission.CAMERA)
                .onGranted(this::startCamera)
                .onDenied(this::showCameraPermissionDenied)
                .start();
    }

    private void showCameraStorageDenied(List<String> perms) {
        KeyboardUtils.showPermissionDeniedAlert(listener.getHostFragment().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * requestCode is always 801 here, passed through from onSwitched.
     */
    private void openGallery(int requestCode, List<String> perms) {
        BiometricLockManager.INSTANCE.recordVerifyTime();
        AppLaunchUtil.pickPhoto(listener.getHostFragment(), requestCode);
    }

    private void showGalleryPermissionDenied(List<String> perms) {
        KeyboardUtils.showPermissionDeniedAlert(listener.getHostFragment().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // 801: pick from photo library, otherwise take a photo with the camera
    @Override
    public void onSwitched(int requestCode) {
        if (requestCode == 801) {
            AndPermission.with(listener.getHostFragment()).runtime()
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(perms -> openGallery(requestCode, perms))
                    .onDenied(this::showGalleryPermissionDenied)
                    .start();
        } else {
            // A storage denial in this branch shows the WRITE_EXTERNAL_STORAGE alert, and the
            // camera permission is not asked for at all.
            AndPermission.with(listener.getHostFragment()).runtime()
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(this::requestCameraPermission)
                    .onDenied(this::showCameraStorageDenied)
                    .start();
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the switch. Every button, including cancel, which falls
        // to default, therefore closes it, and it stays closed even when the camera choice is
        // refused below.
        dismiss();

        switch (v.getId()) {
            case R.id.select_from_photo_libs:

                callback.onSwitched(801);

                break;

            case R.id.select_from_camera:
                //避免冲突
                if (VoipMeetingManager.isHandlingMeeting()) {
                    // While a VoIP meeting is being handled, the camera is not launched and a
                    // toast is shown instead.
                    ToastUtil.showToastFormatted(R.string.alert_is_handling_voip_meeting_click_voip);
                    return;
                }
                callback.onSwitched(802);
                break;

            default:
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.component_change_avatar_popup, container, false);

        photoLibsText = (TextView) view.findViewById(R.id.select_from_photo_libs);
        cameraText = (TextView) view.findViewById(R.id.select_from_camera);
        cancelText = (TextView) view.findViewById(R.id.cancel);

        photoLibsText.setOnClickListener(this);
        cameraText.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        // requestFeature only takes effect before the window's content is set, which
        // DialogFragment does after onCreateView returns, so this call has to stay here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.white);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The size is reapplied on every resume. The width is 30 DensityUtil width units, so a
        // unit of 24 px gives 720 px, and the height wraps the content.
        int dialogWidth = DensityUtil.widthUnit * 30;
        int dialogHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
    }
}
