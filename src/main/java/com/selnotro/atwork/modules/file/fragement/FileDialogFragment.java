/*
 * Shows a file as a dialog with its name and formatted size. initData, or one of its aliases, must
 * run first, because every getter reads fileStatusInfo. The positive button is chosen once, when
 * the dialog is built: Open if the local path exists, otherwise Download. Download registers a
 * FileDownloadCallback, runs MediaCenterNetManager.syncDownloadFile on a one-shot thread and, once
 * the status is DOWNLOADED, onDownloaded stores the path and tells fileOptionListener. Closing the
 * dialog runs dismissListener, and refreshFileList sends a local broadcast that file screens can
 * listen for.
 */
package com.selnotro.atwork.modules.file.fragement;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.modules.chat.callback.FileStatusCallback;
import com.selnotro.atwork.modules.chat.callback.file.FileDownloadCallback;
import com.selnotro.atwork.oct.R;
import com.w6s.AppContextHolder;
import com.w6s.model.pin.PinFile;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A file's card: its name and size. A file that is on the device opens in an app that shows it;
 * one that is not is downloaded first, and the listener hears of the new status.
 */
public class FileDialogFragment extends DialogFragment {

    protected String groupId;
    private FileStatusInfo fileStatusInfo;
    private FileStatusCallback fileOptionListener;

    public void initData(String groupId, FileStatusInfo fileStatusInfo) {
        this.groupId = groupId;
        this.fileStatusInfo = fileStatusInfo;
    }

    public void setOnFileOptionListener(FileStatusCallback listener) {
        this.fileOptionListener = listener;
    }

    /** The pin list's file card: the chat's id and the pinned file. */
    public void setSessionAndFile(String sessionId, FileStatusInfo file) {
        // The session id goes into groupId.
        initData(sessionId, file);
    }

    public void setFileStatusListener(FileStatusCallback listener) {
        setOnFileOptionListener(listener);
    }

    public void setFileStatusCallback(FileStatusCallback listener) {
        setOnFileOptionListener(listener);
    }

    private Runnable dismissListener;

    /** Told when the card closes. */
    public interface FileDialogListener {
        void onClose();
    }

    public void setFileDialogListener(FileDialogListener listener) {
        // The method reference binds to listener at once, so a null listener throws
        // NullPointerException here.
        setDismissListener(listener::onClose);
    }

    /** Told when the card closes. */
    public void setDismissListener(Runnable listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onDismiss(@NonNull android.content.DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is optional; without one, dismissing does only what DialogFragment does.
        if (null != dismissListener) {
            dismissListener.run();
        }
    }

    protected String getFileName() {
        return fileStatusInfo.getName();
    }

    protected long getFileSize() {
        return fileStatusInfo.getSize();
    }

    protected String getMediaId() {
        return fileStatusInfo.getMediaId();
    }

    protected String getKeyId() {
        return fileStatusInfo.getKeyId();
    }

    protected String getLocalPath() {
        return fileStatusInfo.getPath();
    }

    /** The file is on the device now, at path. */
    protected void onDownloaded(String path) {
        // The path and status are set before the listener runs, so it sees the new state.
        fileStatusInfo.setPath(path);
        fileStatusInfo.setFileStatus(FileStatus.DOWNLOADED);
        if (null != fileOptionListener) {
            fileOptionListener.onFileStatusChanged(fileStatusInfo);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Checked once, so the button's label and action stay fixed for this dialog even if the
        // file appears or vanishes meanwhile.
        boolean local = !FileUtil.notExist(getLocalPath());
        return new AlertDialog.Builder(requireContext())
                .setTitle(getFileName())
                .setMessage(FileUtil.formatFileSize(getFileSize()))
                .setPositiveButton(local ? R.string.file_open : R.string.file_download, (dialog, which) -> {
                    if (local) {
                        openFile(requireContext(), getLocalPath(), getFileName());
                    } else {
                        download(requireContext().getApplicationContext());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Downloads through a FileDownloadCallback, which keeps the finished file among the recent
     * files (Downloads). A card without a FileStatusInfo (a chat's file) gives its file as a PinFile.
     */
    private void download(Context context) {
        // The file goes to filesDir/atwork/files/<keyId>/<name>. Only the last segment of the name
        // is kept, so "a/b.pdf" becomes "b.pdf" and the file cannot leave that folder.
        File target = new File(context.getFilesDir(), "atwork/files/" + getKeyId() + "/" + new File(getFileName()).getName());
        // Creates any missing folders; the result is not checked.
        target.getParentFile().mkdirs();
        FileStatusInfo info = null != fileStatusInfo ? fileStatusInfo
                : new PinFile(getMediaId(), getFileName(), getFileSize(), FileStatus.NOT_DOWNLOAD, null, 0);
        // The target path and DOWNLOADING status are stored on info before the callback is
        // registered and the transfer starts.
        info.setPath(target.getPath());
        info.setFileStatus(FileStatus.DOWNLOADING);
        // Only DOWNLOADED updates reach onDownloaded; any other status change is ignored here.
        MediaCenterNetManager.addDownloadListener(new FileDownloadCallback(info, changed -> {
            if (FileStatus.DOWNLOADED == changed.getFileStatus()) {
                onDownloaded(changed.getPath());
            }
        }));
        // mediaId is read on the calling thread, before the task runs.
        String mediaId = getMediaId();
        // A new single-thread executor is used for each download. shutdown lets the queued task
        // finish and then lets the thread end.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> MediaCenterNetManager.syncDownloadFile(mediaId, info.getKeyId(), target.getPath()));
        executor.shutdown();
    }

    /** Opens a file of the app's files folder in an app that shows its type. */
    public static void openFile(Context context, String path, String name) {
        String extension = FileData.getFileExtension(name);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(null == extension ? "" : extension.toLowerCase());
        try {
            // The authority must match a FileProvider declared as the package name plus
            // ".fileProvider". A path outside its roots makes getUriForFile throw
            // IllegalArgumentException, which shows the failure toast.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", new File(path));
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, null == mimeType ? "*/*" : mimeType)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            ToastUtil.showToast(R.string.file_open_fail);
        }
    }

    /** Sent when a file's download state changed: the screens listing files read their state again. */
    public static final String ACTION_REFRESH_FILE_LIST = "ACTION_REFRESH_FILE_LIST";

    public static void refreshFileList() {
        // LocalBroadcastManager delivers only inside this app's process.
        LocalBroadcastManager.getInstance(AppContextHolder.getAppContext()).sendBroadcast(new Intent(ACTION_REFRESH_FILE_LIST));
    }
}
