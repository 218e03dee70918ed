/*
 * Follows one media download for a FileStatusInfo held by reference. Progress and the final status
 * are written into that shared object, and the file list and Bing attachment views are refreshed
 * after each change. On success the file is marked DOWNLOADED, the listener is notified, this
 * callback unregisters and the download is recorded in the recent database. On failure the error
 * code picks NOT_DOWNLOAD or DOWNLOAD_FAIL, the listener is notified, the callback unregisters,
 * and the views refresh only when permitted.
 */
package com.selnotro.atwork.modules.chat.callback.file;

import com.velbevan.db.service.recent.RecentDbService;
import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.modules.chat.callback.FileStatusCallback;
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.FileDataLoader;
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.file.fragement.FileDialogFragment;
import com.selnotro.atwork.oct.R;

/**
 * 文件下载回调
 */
public class FileDownloadCallback implements MediaCenterNetManager.DownloadListener {

    public FileStatusInfo fileStatusInfo;
    /**
     * May be null; every notification checks it before use.
     */
    public FileStatusCallback listener;




    public FileDownloadCallback(FileStatusInfo fileStatusInfo, FileStatusCallback listener) {
        this.fileStatusInfo = fileStatusInfo;
        this.listener = listener;
    }

    /**
     * Looks up stored file data by the info's local path and stamps it with the media id and a
     * downloaded flag of 1. It then updates the recent database entry for that media id, and does
     * nothing when no file data is found.
     */
    private void saveToDatabase(FileStatusInfo fileInfo) {
        FileDataLoader.FileDataRequest request = new FileDataLoader.FileDataRequest(fileInfo.getPath());
        FileData fileData = request.loadFileData(request);
        if(null == fileData) {
            return;
        }

        fileData.mediaId = fileInfo.getMediaId();
        fileData.isDownload = 1;

        RecentDbService.getInstance().updateFileData(fileData, fileInfo.getMediaId());
    }


    @Override
    public void onDownloadProgress(double progress, double max) {
        // The double is truncated, so 42.9 is stored as 42.
        fileStatusInfo.setProgress((int) progress);
        //刷新所有UI
        FileDialogFragment.refreshFileList();
        BingDetailFragment.sendRefreshAttachBroadcast();
    }


    @Override
    public String getKeyId() {
        return fileStatusInfo.getKeyId();
    }

    @Override
    public void onDownloadSuccess() {
        //确保是下载中状态
        if(FileStatus.DOWNLOADING.equals(fileStatusInfo.getFileStatus())) {
            fileStatusInfo.setFileStatus(FileStatus.DOWNLOADED);
            //通知状态发生改变
            if(null != listener) {
                listener.onFileStatusChanged(fileStatusInfo);
            }
        }

        MediaCenterNetManager.removeDownloadListener(this);
        //刷新所有UI
        FileDialogFragment.refreshFileList();
        BingDetailFragment.sendRefreshAttachBroadcast();

        saveToDatabase(fileStatusInfo);

    }

    @Override
    public void onDownloadFailed(int errorCode, String errorMsg, boolean hasPermission) {
        //出错
        if(errorCode != -99) {
            ToastUtil.showToastMessage(LoginUserLoader.getString(R.string.file_download_fail));
        }

        if(errorCode == -99) {
            fileStatusInfo.setFileStatus(FileStatus.NOT_DOWNLOAD);
        } else {
            fileStatusInfo.setFileStatus(FileStatus.DOWNLOAD_FAIL);
        }

        //返回发生改变的状态
        if(null != listener) {
            listener.onFileStatusChanged(fileStatusInfo);
        }

        MediaCenterNetManager.removeDownloadListener(this);
        //刷新UI
        if(hasPermission) {
            FileDialogFragment.refreshFileList();
            BingDetailFragment.sendRefreshAttachBroadcast();
        }
    }
}
