/*
 * Lets a subclass change a user's avatar. An image is picked from storage or taken with the
 * camera, cropped by a separate crop activity, and uploaded, and the string the upload reports on
 * success is handed to onAvatarUploaded. onActivityResult routes each step by request code: 801
 * passes the runtime storage permission check and then goes to startCrop, while 802 and any result
 * that is neither OK nor canceled go to startCameraCapture. 819 returns from the crop into
 * handleCropResult and then uploadAvatar. Both crop launchers record outputUri and outputPath, and
 * handleCropResult feeds them to CropResultHelper, so a crop result only makes sense after one of
 * the launchers has run in this instance.
 */
package com.selnotro.atwork.modules.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.fragment.app.Fragment;

import com.velbevan.workplus.ui.component.dialog.LoadingDialog2;
import com.selnotro.atwork.api.sdk.net.request.HttpRequestBuilder;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.infrastructure.utils.FileUriUtil;
import com.selnotro.atwork.myaccount.ui.ChangeAvatarDialog;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.AppLaunchUtil;
import com.selnotro.atwork.utils.CropResultHelper;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.w6s.AppContextHolder;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.List;
import java.util.UUID;

public abstract class AvatarPickFragment extends BaseFragment implements ChangeAvatarDialog.AvatarHost {
    /**
     * Source image URI of the current crop. It is set just before the crop activity starts and
     * given back to CropResultHelper when the crop returns.
     */
    private Uri outputUri;

    /**
     * Crop output path read from the crop intent's EXTRA_CROP_OUTPUT_PATH extra. Subclasses can
     * also read it through getOutputPath.
     */
    private String outputPath;

    /**
     * Camera image path supplied through onImagePathReady. startCameraCapture needs it to be set
     * first.
     */
    private String imagePath;

    /**
     * Progress dialog created for each crop result. The upload-failure callback and
     * dismissUploadDialog close it.
     */
    private LoadingDialog2 uploadDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A canceled result ends the flow with no state change, whatever the request code.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (Activity.RESULT_OK != resultCode) {
            startCameraCapture(data);
            return;
        }

        switch (requestCode) {
            case 801:
                checkStoragePermission(data);
                break;
            case 802:
                startCameraCapture(data);
                break;
            case 819:
                handleCropResult(data);
                break;
        }
    }

    // 启动裁剪
    private void startCrop(Intent data, List<String> permissions) {
        // 选择的本地图片原始路径
        Uri selectedImage = data.getData();
        // On KITKAT and later, a URI from the media documents provider is swapped for the one
        // AppLaunchUtil.getMediaDocumentUri returns. The swap only happens when that result is
        // non-null, so otherwise the original URI is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if ("com.android.providers.media.documents".equals(selectedImage.getAuthority())) {
                Uri selectedImageTemp = AppLaunchUtil.getMediaDocumentUri(selectedImage);
                if (null != selectedImageTemp) {
                    selectedImage = selectedImageTemp;
                }
            }
        }
        // The possibly rewritten URI is stored in a field because handleCropResult runs in a later
        // callback and reads it from there.
        outputUri = selectedImage;
        final Intent cropIntent = AppLaunchUtil.getPhotoCropIntent(mActivity, selectedImage);
        outputPath = cropIntent.getStringExtra(AppLaunchUtil.EXTRA_CROP_OUTPUT_PATH);
        startActivityForResult(cropIntent, 819);
    }

    private void onStorageDenied(List<String> permissions) {
        KeyboardUtils.showPermissionDeniedDialog(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    private void checkStoragePermission(Intent data) {
        // Both storage permissions are requested together. Granting runs startCrop with the same
        // result intent, while denial shows a dialog that names only the write permission.
        AndPermission.with(mActivity)
                .runtime()
                .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                .onGranted(permissions -> {
                    startCrop(data, permissions);
                }).onDenied(permissions -> {
            onStorageDenied(permissions);
        }).start();
    }

    private void handleCropResult(Intent data) {
        // Each crop result replaces the field with a new dialog, so dismissUploadDialog only
        // reaches the latest one.
        uploadDialog = new LoadingDialog2(getActivity());
        uploadDialog.show(getUploadingText());

        // The recorded output path and source URI are put back into the result intent before the
        // cropped image path is read from it.
        CropResultHelper.putCropExtras(data, outputPath, outputUri);
        String path = CropResultHelper.getCroppedImagePath(getActivity(), data);
        uploadAvatar(path);
    }

    protected void uploadAvatar(String path) {
        // One random UUID serves as the upload's message id, as the listener's task id, and as the
        // key for removing the listener afterwards.
        final String taskId = UUID.randomUUID().toString();

        HttpRequestBuilder httpRequestBuilder = HttpRequestBuilder.newBuilder()
                .setType(MediaCenterNetManager.COMMON_FILE)
                .setMsgId(taskId)
                .setFilePath(path)
                .setNeedCheckSum(false)
                .setExpireLimit(-1L);
        MediaCenterNetManager.uploadFile(AppContextHolder.getContext(), httpRequestBuilder);
        MediaCenterNetManager.addMediaUploadListener(new MediaCenterNetManager.MediaUploadListener() {
            @Override
            public String getTaskId() {
                return taskId;
            }

            @Override
            public void onProgress(double bytesRead) {
            }

            @Override
            public void onSuccess(String url) {
                // On success the result string goes to the subclass and this listener is removed.
                // This callback does not dismiss the loading dialog; subclasses can close it
                // through dismissUploadDialog or getUploadDialog.
                onAvatarUploaded(url);
                MediaCenterNetManager.removeMediaUploadListenerById(taskId);
            }

            @Override
            public void onFinish(int status, String response, boolean fileExist) {

                // When fileExist is false the callback does nothing at all: there is no toast, no
                // dismissal, and the listener stays registered.
                if (!fileExist) {
                    return;
                }

                // If the toast or the dismissal throws, the catch only retries the dismissal, and
                // the listener is not removed on that path.
                try {
                    showToast(getUploadFailText());
                    uploadDialog.dismiss();
                    MediaCenterNetManager.removeMediaUploadListenerById(taskId);
                } catch (Exception e) {
                    e.printStackTrace();

                    uploadDialog.dismiss();
                }

            }

            @Override
            public MediaCenterNetManager.UploadType getType() {
                return null;
            }
        });
    }



    /**
     * Receives the string passed to the upload listener's onSuccess.
     */
    protected abstract void onAvatarUploaded(String resourceId);

    private void startCameraCapture(Intent data) {
        // Crops the image at imagePath, wrapped as a URI by FileUriUtil. If imagePath is still
        // null, new File throws a NullPointerException that the catch swallows, so no crop starts.
        try {
            File sourceFile = new File(imagePath);
            outputUri = FileUriUtil.getFileUri(getActivity(), sourceFile);

            Intent intent = AppLaunchUtil.getPhotoCropIntent(mActivity, outputUri);
            outputPath = intent.getStringExtra(AppLaunchUtil.EXTRA_CROP_OUTPUT_PATH);
            startActivityForResult(intent, 819);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onImagePathReady(String imagePath) {
        this.imagePath = imagePath;
    }


    protected void showTextPopDialog() {
        // Shows the avatar source chooser and registers this fragment as its listener through the
        // AvatarHost interface.
        ChangeAvatarDialog popDialog = new ChangeAvatarDialog();
        popDialog.setListener(this);
        popDialog.show(getChildFragmentManager(), "TEXT_POP_DIALOG");
    }


    protected void dismissUploadDialog() {
        // The field stays null until the first crop result, so calling this before any upload does
        // nothing.
        if (null != uploadDialog) {
            uploadDialog.dismiss();
        }
    }

    protected LoadingDialog2 getUploadDialog() {
        return uploadDialog;
    }

    protected String getUploadingText() {
        return getResourceString(R.string.updating_avatar);
    }

    protected String getUploadFailText() {
        return getResourceString(R.string.upload_avatar_fail);
    }

    protected String getOutputPath() {
        return outputPath;
    }

    @Override
    public Fragment getHostFragment() {
        return this;
    }
}
