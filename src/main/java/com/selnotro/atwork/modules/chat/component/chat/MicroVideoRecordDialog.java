/*
 * Records a short video while the capture button is held down, shrinks a progress bar while
 * recording runs, and shows a thumbnail of the newest video that opens MicroVideoHistoryDialog.
 * initViews, called from onCreateDialog, binds the views, registers listeners and starts the
 * camera. RecordPreviewView reports start, finish, too-short and missing camera permission through
 * OnRecordListener. A finished recording's absolute path goes to RecordCallback at most once per
 * resume, guarded by canFinish, which onSaveInstanceState clears and onResume sets again. The
 * thumbnail reloads on resume and when the history dialog closes, pausing dismisses the dialog,
 * and onDestroy releases the preview.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.velbevan.workplus.ui.component.ToastUtil;
import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.selnotro.atwork.component.LineView;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig;
import com.selnotro.atwork.infrastructure.utils.FileCacheUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.crypto.FilePathCallback;
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil;
import com.selnotro.atwork.modules.chat.component.RecordPreviewView;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ImageCacheHelper;

import java.io.File;

public class MicroVideoRecordDialog extends DialogFragment {

    private static final String TAG = MicroVideoRecordDialog.class.getSimpleName();
    private View rootView;
    private RelativeLayout recordLayout;
    private RecordPreviewView previewView;
    private LinearLayout bottomLayout;

    private ImageView takeVideoButton;
    private ImageView cancelButton;
    private ImageView historyButton;    //查看历史视频按钮
    private TextView moveUpTip;         //手指上移取消录制
    private LineView progressBar;    //倒计时进度条

    private int progressWidth = 0;      //进度条宽度
    private RecordCallback recordCallback;     //小视频录制回调
    private Animator progressAnimator;  //进度条动画
    /**
     * Cleared after the first result is delivered and in onSaveInstanceState, and set again in
     * onResume.
     */
    private boolean canFinish = true;    //是否可以回调录制结果标识
    private boolean moveUpActive = false;         //手指上移标识

    private String latestVideoName;         //保存当前最新视频文件文件名

    /**
     * Scans once and keeps the file with the largest lastModified; for equal times the earlier
     * file stays. For times 100, 300, 200 the second file wins. An empty directory gives "", which
     * hides the history button.
     */
    private String findLatestVideoName() {
        File[] files = new File(AppStorageConfig.getInstance().getMicroVideoDir(getContext())).listFiles();

        File latestFile = null;
        for (File file : files) {
            if ((latestFile == null || latestFile.lastModified() < file.lastModified())) {
                latestFile = file;
            }
        }

        if (latestFile == null) {
            return "";
        }

        return latestFile.getName().replace(".mp4", "");
    }

    /**
     * The pre-draw listener is never removed, so progressWidth holds the width from the latest
     * draw pass. startProgressAnimation uses that value as its start width.
     */
    private void setupProgressMeasure() {
        progressBar.getViewTreeObserver().addOnPreDrawListener(this::measureProgressWidth);
    }

    /**
     * Passes true and the absolute file path once while canFinish holds. The dialog is dismissed
     * whether or not a result was sent.
     */
    private void onRecordFinished() {
        if (canFinish) {
            canFinish = false;
            if (recordCallback != null && previewView.getVideoRecordingFile() != null) {
                recordCallback.onVideoRecorded(true, previewView.getVideoRecordingFile().getAbsolutePath());
            }
        }

        dismiss();
    }

    /**
     * The fields must be bound before setupProgressMeasure and registerListener use them, and the
     * preview needs the activity before initCamera.
     */
    private void initViews(Dialog forView) {
        rootView = forView.findViewById(R.id.ll_root);
        recordLayout = forView.findViewById(R.id.rl_record_video);
        previewView = forView.findViewById(R.id.movieRecorderView);
        progressBar = forView.findViewById(R.id.progressBar);
        moveUpTip = forView.findViewById(R.id.move_up_tip);
        bottomLayout = forView.findViewById(R.id.ll_function_bottom);
        takeVideoButton = forView.findViewById(R.id.take_micro_video);
        cancelButton = forView.findViewById(R.id.cancel);
        historyButton = forView.findViewById(R.id.iv_video_history);
        setupProgressMeasure();
        registerListener();
        previewView.setActivity(getActivity());
        previewView.initCamera();
    }

    /**
     * Returning true lets the pending draw go ahead.
     */
    private boolean measureProgressWidth() {
        progressWidth = progressBar.getMeasuredWidth();
        return true;
    }

    private void onAuthDialogConfirm(AtworkAlertDialog authDialog, AlertDialogActions actions) {
        authDialog.dismiss();
        dismiss();
    }

    /**
     * Back closes both the alert and this dialog. Other keys return false, so default handling
     * applies.
     */
    private boolean onAuthDialogKey(AtworkAlertDialog authDialog, DialogInterface dialog, int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            authDialog.dismiss();
            dismiss();
            return true;
        }

        return false;
    }

    /**
     * DOWN starts recording. On UP, a finger that ended above the button's top edge (moveUpActive)
     * cancels the recording, deletes its file and resets the UI; otherwise the recording stops
     * normally. On MOVE, y is relative to the button, so y = -5 shows the release tip and y = 10
     * shows the move-up tip. Every event returns true so the button receives the whole gesture.
     */
    private boolean onRecordTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            previewView.startRecord();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (moveUpActive) {
                previewView.cancelRecord();
                if (previewView.getVideoRecordingFile() != null) {
                    previewView.getVideoRecordingFile().delete();
                }

                resetRecordingState();
            } else {
                previewView.stopRecord();
            }

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (event.getY() < 0) {
                showReleaseTip();
                moveUpActive = true;
            } else {
                showMoveUpTip();
                moveUpActive = false;
            }
        }

        return true;
    }

    private void onCancelClick(View view) {
        dismissAllowingStateLoss();
    }

    private void refreshThumbnail() {
        loadLatestThumbnail();
    }

    /**
     * Opens only when a newest video exists. The height passed is the record area plus the bottom
     * bar, so the history grid covers the same region. The refresh listener reloads the thumbnail
     * when the history dialog closes.
     */
    private void onHistoryClick(View view) {
        if (!StringUtils.isEmpty(latestVideoName)) {
            MicroVideoHistoryDialog dialog = new MicroVideoHistoryDialog();
            dialog.setDataHeight(recordLayout.getHeight() + bottomLayout.getHeight());
            dialog.setRecordListener(recordCallback);
            dialog.setRefreshListener(this::refreshThumbnail);
            dialog.show(getFragmentManager(), "TEXT_POP_DIALOG");
        }
    }

    private void onRootClick(View view) {
        dismissAllowingStateLoss();
    }

    private void showNoAuthDialog() {
        AtworkAlertDialog authDialog = new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE)
                .setContentText(R.string.tip_camera_fail_no_auth).hideNegativeButton();
        authDialog.setPositiveListener(actions -> onAuthDialogConfirm(authDialog, actions));
        authDialog.setOnKeyListener((dialog, keyCode, event) -> onAuthDialogKey(authDialog, dialog, keyCode, event));
        authDialog.show();
    }

    /**
     * Stores the newest name and hides the history button when there is none. It first tries the
     * cached thumbnail. On failure it builds dir + name + ".mp4", resolves it through
     * FilePathCallback, and decodes a MINI_KIND frame. It returns silently if the file is missing
     * or decoding yields null.
     */
    private void loadLatestThumbnail() {
        latestVideoName = findLatestVideoName();

        if (StringUtils.isEmpty(latestVideoName)) {
            historyButton.setVisibility(View.GONE);

            return;
        }

        ImageCacheHelper.displayImage(FileCacheUtil.getVideoThumbnailPath(getContext(), latestVideoName), historyButton, ImageCacheHelper.buildDisplayOptions(R.mipmap.loading_chat_size), new ImageCacheHelper.BitmapLoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
            }

            @Override
            public void onFail() {
                String videoPath = AppStorageConfig.getInstance().getMicroVideoDir(getContext()) + latestVideoName + ".mp4";
                videoPath = FilePathCallback.resolvePath(videoPath);

                if (!new File(videoPath).exists()) {
                    return;
                }

                Bitmap videoBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
                if (null == videoBitmap) {
                    return;
                }

                historyButton.setImageBitmap(videoBitmap);
            }
        });
    }

    /**
     * The empty listeners make the record and bottom areas clickable, so taps there are consumed
     * instead of reaching rootView, which would dismiss the dialog.
     */
    private void bindClickListeners() {
        rootView.setOnClickListener(this::onRootClick);
        recordLayout.setOnClickListener(view -> {

        });
        bottomLayout.setOnClickListener(view -> {

        });
    }

    /**
     * ObjectAnimator calls LineView's setter for "layoutWidth", shrinking the bar linearly to 0
     * over MICRO_VIDEO_DURATION. From 1000 px over a 10 s duration, 500 px would remain after 5 s.
     */
    private void startProgressAnimation() {
        progressAnimator = ObjectAnimator.ofInt(progressBar, "layoutWidth", progressWidth, 0);
        progressAnimator.setDuration(AtworkConfig.MICRO_VIDEO_DURATION);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.start();
    }

    private void registerListener() {
        bindClickListeners();

        previewView.setOnRecordListener(new RecordPreviewView.OnRecordListener() {
            @Override
            public void onRecordTooShort() {
                // Removes the partial file before the toast and the UI reset.
                if (previewView.getVideoRecordingFile() != null) {
                    previewView.getVideoRecordingFile().delete();
                }

                ToastUtil.showToast(getString(R.string.recording_video_too_short));

                resetRecordingState();
            }

            @Override
            public void onRecordFinish() {
                onRecordFinished();
            }

            @Override
            public void onNoCameraAuth() {
                // The permission dialog is posted to the current thread's looper with a 150 ms
                // delay instead of being shown inside the callback.
                new Handler().postDelayed(this::notifyNoAuth, 150);
            }

            private void notifyNoAuth() {
                showNoAuthDialog();
            }

            @Override
            public void onRecordStart() {
                startProgressAnimation();
            }
        });

        takeVideoButton.setOnTouchListener(this::onRecordTouch);
        cancelButton.setOnClickListener(this::onCancelClick);
        historyButton.setOnClickListener(this::onHistoryClick);
    }

    /**
     * 显示上移取消提示
     */
    public void showMoveUpTip(){
        moveUpTip.setVisibility(View.VISIBLE);
        Drawable tipDrawable = getResources().getDrawable(R.mipmap.icon_move_up_cancle);
        // The icon is tinted with the skin's secondary color. Bounds are set explicitly because
        // setCompoundDrawables draws using the drawable's own bounds. This runs on every MOVE
        // event inside the button.
        tipDrawable.setColorFilter(SkinResources.getColor(getContext(), R.color.skin_secondary), PorterDuff.Mode.SRC_ATOP);
        tipDrawable.setBounds( 0, 0, tipDrawable.getMinimumWidth(),tipDrawable.getMinimumHeight());
        moveUpTip.setCompoundDrawables(tipDrawable,null,null,null);
        moveUpTip.setText(getResources().getText(R.string.move_up_cancel));
    }

    /**
     * 手指上移后显示取消文本提示
     */
    public void showReleaseTip(){
        // Leaves visibility unchanged, relying on a previous showMoveUpTip call to have made the
        // tip visible.
        moveUpTip.setCompoundDrawables(null,null,null,null);
        moveUpTip.setText(getResources().getText(R.string.release_cancel));
    }

    /**
     * 录制取消后重置提示及进度条状态
     */
    public void resetRecordingState() {
        // Called after a cancelled or too-short recording, hiding the tip and stopping the
        // shrinking bar.
        moveUpTip.setVisibility(View.GONE);
        // progressAnimator is created only in onRecordStart, so it is null until a recording has
        // started.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        progressBar.reset();
    }

    @Override
    public void dismiss() {
        // Always dismisses allowing state loss, so calls from onPause or from recorder callbacks
        // after the state is saved do not throw.
        dismissAllowingStateLoss();
    }

    public void setRecordCallback(RecordCallback callback) {
        this.recordCallback = callback;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){

        Dialog dialog = new Dialog(getActivity(), R.style.micro_video_style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.micro_video_recording_popup_window);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(params);

        initViews(dialog);

        takeVideoButton.setColorFilter(SkinResources.getColor(getContext(), R.color.skin_secondary));


        if(StatusBarUtil.isSupportTransparent()){
            StatusBarUtil.setTransparent(window);
            StatusBarUtil.setLightMode(window, true);
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the preview after the base teardown.
        previewView.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen closes the recorder rather than keeping it across pause.
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-enables result delivery that onSaveInstanceState or an earlier result disabled, then
        // refreshes the thumbnail in case videos changed.
        canFinish = true;

        loadLatestThumbnail();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stops onRecordFinished from delivering a result once state is saved. onResume sets the
        // flag again.
        canFinish = false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * This dialog always passes true and an absolute file path as name. The same callback is
     * handed to the history dialog's adapter.
     */
    public interface RecordCallback{

        void onVideoRecorded(boolean isSuccess, String name);
    }

    /**
     * Fired by MicroVideoHistoryDialog when it is dismissed. This dialog uses it to reload the
     * newest-video thumbnail.
     */
    public interface RefreshListener{

        void onRefresh();
    }
}
