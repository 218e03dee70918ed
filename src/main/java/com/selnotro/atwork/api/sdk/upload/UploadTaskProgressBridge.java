/*
 * Adapts a MediaCenterNetManager.UploadTask to the ProgressListener interface; each completed and
 * total size pair is forwarded to the task unchanged, with no scaling or checks.
 */
package com.selnotro.atwork.api.sdk.upload;

import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil;

/**
 * 进度桥接类
 */
public final class UploadTaskProgressBridge implements MediaCenterHttpURLConnectionUtil.ProgressListener {

    public final MediaCenterNetManager.UploadTask target;

    public UploadTaskProgressBridge(MediaCenterNetManager.UploadTask target) {
        this.target = target;
    }

    @Override
    public final void onProgress(double completedSize, double totalSize) {
        target.onProgress(completedSize, totalSize);
    }
}
