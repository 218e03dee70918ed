/*
 * Base activity that asks for runtime permissions through one shared PermissionHelper and shows
 * the dialogs that go with them. Subclasses call requestPermissions or
 * requestPermissionsWithCallback; the helper gets the callbacks, and the system's answer reaches
 * it through onRequestPermissionsResult. showPermissionDialog lists denied permissions and offers
 * either the app details settings page or another request through the helper. forceExit is read
 * when a button is clicked, and it turns cancel into killing the process. Only the
 * denied-permission dialog is kept in a field; the notification, open-permission and overlay
 * dialogs are local to each call.
 */
package com.talnolin.cloundlink.modulev2.base;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.permission.PermissionHelper;
import com.talnolin.cloundlink.permission.callback.PermissionDeniedCallback;
import com.talnolin.cloundlink.permission.callback.PermissionGrantedCallback;
import com.talnolin.cloundlink.modulev2.widget.CustomAlertDialog;
import com.talnolin.cloundlink.utils.NotificationHelper;

import java.util.List;

public abstract class BasePermissionActivityV2 extends AppCompatActivity {

    /**
     * Created with the activity and used for every request in it: first requests, requestAgain
     * from the dialog, and forwarded results.
     */
    protected PermissionHelper permissionHelper = new PermissionHelper();
    /**
     * 为 true 时取消权限弹框会结束应用进程，且弹框不可取消
     */
    protected boolean forceExit;
    /**
     * The denied-permission dialog currently tracked; each showPermissionDialog call replaces it,
     * and its button handlers dismiss whatever this field holds at click time.
     */
    private CustomAlertDialog permissionDialog;

    /**
     * 如果没有开启通知权限则弹框提示
     */
    protected void showNotificationPermissionDialog() {
        // A new, untracked dialog is built on each call, so calling twice leaves two instances.
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(BasePermissionActivityV2.this);
        customAlertDialog.setMessage(getString(R.string.cloudLink_openNotification), Gravity.CENTER_HORIZONTAL);
        customAlertDialog.setYesButton(
                getString(R.string.cloudLink_sure),
                ContextCompat.getColorStateList(BasePermissionActivityV2.this, R.color.dialog_button_yes),
                () -> openNotificationSettings(customAlertDialog));
        customAlertDialog.setNoButton(getString(R.string.cloudLink_cancel), null, customAlertDialog::dismiss);
        customAlertDialog.show();
    }

    /**
     * Dismisses before leaving for the system settings so the dialog is gone on return.
     */
    private void openNotificationSettings(CustomAlertDialog customAlertDialog) {
        customAlertDialog.dismiss();
        NotificationHelper.openNotificationSettings(BasePermissionActivityV2.this);
    }

    /**
     * Does nothing for a null or empty list; otherwise builds the message from the given strings
     * as they are, plus an optional settings hint.
     */
    protected void showPermissionDialog(List<String> deniedPermissions, boolean isSettingOpen) {
        if (deniedPermissions == null || deniedPermissions.size() == 0) {
            return;
        }
        StringBuilder content = new StringBuilder();
        // Appends "、" after every entry; for ["Camera", "Microphone"] this gives
        // "Camera、Microphone、" before the trim below.
        for (String deniedPermission : deniedPermissions) {
            content.append(deniedPermission);
            content.append("、");
        }
        if (content.length() > 0) {
            // The separator is one char, so deleting the last char removes only the trailing "、".
            content.deleteCharAt(content.length() - 1);
        }
        String msg = content.toString();
        String appName = getString(R.string.app_name);
        // The settings hint is formatted with the app name and added after the permission list.
        if (isSettingOpen) {
            msg = String.format("%s%s", msg, getString(R.string.cloudLink_permission_settingHint, appName));
        }
        // An older dialog is dismissed before the field is overwritten; otherwise it would stay on
        // screen with no reference left to close it.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        permissionDialog = new CustomAlertDialog(BasePermissionActivityV2.this);
        permissionDialog.setMessage(getString(R.string.cloudLink_permission_need) + msg, Gravity.CENTER_VERTICAL);
        // The label and the action both follow isSettingOpen: open settings when true, request
        // again through the helper when false.
        permissionDialog.setYesButton(getString(isSettingOpen ? R.string.cloudLink_go_setting : R.string.cloudLink_apply), null, () -> onSettingsChosen(isSettingOpen));
        permissionDialog.setNoButton(getString(forceExit ? R.string.cloudLink_mine_cancelAndExit : R.string.cloudLink_cancel), null, () -> exitOnCancel());
        permissionDialog.setCancelable(!forceExit);
        permissionDialog.show();
    }

    /**
     * true opens the system app-details page for this package, started in a new task; false asks
     * the helper to request again. In both cases the tracked dialog is dismissed afterwards.
     */
    private void onSettingsChosen(boolean openSettings) {
        if (openSettings) {
            final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            startActivity(intent);
        } else {
            permissionHelper.requestAgain();
        }
        permissionDialog.dismiss();
    }

    /**
     * Dismisses first, then ends the process only when forceExit is true; otherwise cancel just
     * closes the dialog.
     */
    private void exitOnCancel() {
        permissionDialog.dismiss();
        if (forceExit) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Same layout as the notification dialog, but the confirm button opens the app details
     * settings through NotificationHelper.
     */
    protected void showOpenPermissionDialog() {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(BasePermissionActivityV2.this);
        customAlertDialog.setMessage(getString(R.string.cloudLink_openPermission), Gravity.CENTER_HORIZONTAL);
        customAlertDialog.setYesButton(
                getString(R.string.cloudLink_sure),
                ContextCompat.getColorStateList(BasePermissionActivityV2.this, R.color.dialog_button_yes),
                () -> openPermissionSettings(customAlertDialog));
        customAlertDialog.setNoButton(getString(R.string.cloudLink_cancel), null,
                customAlertDialog::dismiss);
        customAlertDialog.show();
    }

    private void openPermissionSettings(CustomAlertDialog customAlertDialog) {
        customAlertDialog.dismiss();
        NotificationHelper.openAppDetailsSettings(BasePermissionActivityV2.this);
    }

    /**
     * With forceExit the dialog cannot be cancelled, and the negative button becomes
     * cancel-and-exit.
     */
    protected void showFloatPermissionDialog() {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(BasePermissionActivityV2.this);
        customAlertDialog.setMessage(getResources().getString(R.string.cloudLink_meeting_getFloatPer), null);
        customAlertDialog.setYesButton(getString(R.string.cloudLink_toopen),
                ContextCompat.getColorStateList(BasePermissionActivityV2.this, R.color.dialog_button_yes),
                () -> requestOverlayPermission(customAlertDialog));
        customAlertDialog.setNoButton(getString(forceExit ? R.string.cloudLink_mine_cancelAndExit : R.string.cloudLink_cancel), null, () -> exitApp(customAlertDialog));
        customAlertDialog.setCancelable(!forceExit);
        customAlertDialog.show();
    }

    private void requestOverlayPermission(CustomAlertDialog customAlertDialog) {
        customAlertDialog.dismiss();
        // The overlay settings screen is started for result with request code 101; this class does
        // not override onActivityResult, so the result is not handled here.
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName())), 101);
    }

    /**
     * Same exit rule as exitOnCancel, but for the dialog passed in instead of the tracked field.
     */
    private void exitApp(CustomAlertDialog customAlertDialog) {
        customAlertDialog.dismiss();
        if (forceExit) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 请求权限
     *
     * @param callback       权限成功回调
     * @param permmisionsTag 权限类型对应的类别
     */
    protected void requestPermissions(PermissionGrantedCallback callback, Class<?>... permmisionsTag) {
        // No denied callback is passed, so only success is reported to the caller.
        requestPermissionsWithCallback(callback, null, permmisionsTag);
    }

    /**
     * 请求权限
     *
     * @param grantedCallback 权限成功回调
     * @param deniedCallback  权限失败回调
     * @param permmisionsTag  权限类型对应的类别
     */
    protected void requestPermissionsWithCallback(PermissionGrantedCallback grantedCallback, PermissionDeniedCallback deniedCallback, Class<?>... permmisionsTag) {
        // A true result means nothing has to be asked and the granted callback runs at once on
        // this thread; it must then be non-null or this throws a NullPointerException.
        if (permissionHelper.checkOrRequest(this, grantedCallback, deniedCallback, permmisionsTag)) {
            grantedCallback.onGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissionHelper is protected and can be reassigned by subclasses, so a null check comes
        // before forwarding.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
