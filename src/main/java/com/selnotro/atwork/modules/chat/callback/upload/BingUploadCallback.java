/*
 * Bridges a media upload to a Bing request. Once the upload returns a media id, it is set on the
 * request body and the request is submitted through the Bing room manager with the caller's
 * callback. The callback is identified by the delivery id and removes itself from the media
 * manager on both success and failure.
 */
package com.selnotro.atwork.modules.chat.callback.upload;

import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.api.sdk.ApiCallback;
import com.selnotro.atwork.api.sdk.bing.requestJson.BingRequestBuilder;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.manager.BingRoomManager;
import com.selnotro.atwork.oct.R;
import com.w6s.AppContextHolder;

/**
 * Bing 上传回调
 */
public class BingUploadCallback implements MediaCenterNetManager.UploadTask {

    private String deliveryId;
    private BingRequestBuilder request;
    private ApiCallback callback;

    public BingUploadCallback(String deliveryId, BingRequestBuilder request, ApiCallback callback) {
        this.deliveryId = deliveryId;
        this.request = request;
        this.callback = callback;
    }

    /**
     * Progress is ignored, so nothing changes while uploading.
     */
    @Override
    public void onUploadProgress(double progress) {
    }

    @Override
    public String getUploadId() {
        return deliveryId;
    }

    @Override
    public void onUploadSuccess(String resultStr) {
        // The upload result string is used directly as the media id, and the request is submitted
        // only after it is set.
        request.body.setMediaId(resultStr);

        BingRoomManager.getInstance().submitBingRequest(AppContextHolder.getContext(), request, callback);

        MediaCenterNetManager.removeUploadListener(this);
    }

    @Override
    public void onUploadFailed(int errorCode, String errorMsg, boolean hasPermission) {
        // Code -99 shows no toast, keeps the record and does not call the callback.
        if(errorCode != -99) {
            ToastUtil.showToastById(R.string.upload_file_error);
            MediaCenterNetManager.clearUploadRecord(getUploadId());
            callback.onFailure(errorCode, errorMsg);
        }

        MediaCenterNetManager.removeUploadListener(this);
    }

    @Override
    public MediaCenterNetManager.UploadType getType() {
        return MediaCenterNetManager.UploadType.VOICE;
    }
}
