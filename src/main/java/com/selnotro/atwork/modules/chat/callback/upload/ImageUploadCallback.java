/*
 * Uploads an image chat message, storing progress, media ids and status on the message and
 * broadcasting a Bing reply refresh as they change. A successful upload is sent and persisted
 * through the Bing room manager, and then the callback unregisters. A failure leaves the message
 * SEND_FAIL and not sent, and the refresh is broadcast only when hasPermission is true.
 */
package com.selnotro.atwork.modules.chat.callback.upload;

import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.api.sdk.upload.model.MediaCompressResponseJson;
import com.selnotro.atwork.bing.helper.BingRefreshBroadcaster;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;
import com.selnotro.atwork.manager.BingRoomManager;
import com.selnotro.atwork.oct.R;

/**
 * 图片上传回调
 */
public class ImageUploadCallback implements MediaCenterNetManager.UploadTask {

    private ImageChatMessage message;

    public ImageUploadCallback(ImageChatMessage message) {
        this.message = message;
    }

    @Override
    public void onUploadProgress(double progress) {
        // Truncated to an int, so 63.7 becomes 63.
        message.progress = (int) progress;
        BingRefreshBroadcaster.sendRefreshBingReply();
    }

    @Override
    public String getUploadId() {
        return message.deliveryId;
    }

    @Override
    public void onUploadSuccess(String resultStr) {
        message.fileStatus = FileStatus.SENDED;

        // In full mode the result string is JSON: the original media's id goes to fullMediaId and
        // the result media's id goes to mediaId. Otherwise the result string itself is the media
        // id.
        if(message.isFullMode()) {
            MediaCompressResponseJson compressResult = JsonUtils.fromJson(resultStr, MediaCompressResponseJson.class);
            message.fullMediaId = compressResult.result.originalMedia.mediaId;
            message.mediaId = compressResult.result.media.mediaId;
        }else {
            message.mediaId = resultStr;
        }
        BingRefreshBroadcaster.sendRefreshBingReply();

        BingRoomManager.getInstance().sendAndPersist(message);
        MediaCenterNetManager.removeUploadListener(this);
    }

    @Override
    public void onUploadFailed(int errorCode, String errorMsg, boolean hasPermission) {
        // Code -99 skips the toast and keeps the upload record, but the message still ends in
        // SEND_FAIL below.
        if(errorCode != -99) {
            ToastUtil.showToastById(R.string.upload_file_error);
            MediaCenterNetManager.clearUploadRecord(getUploadId());
        }

        message.fileStatus = FileStatus.SEND_FAIL;
        //设置为未发送
        message.chatStatus = ChatStatus.Not_Send;
        MediaCenterNetManager.removeUploadListener(this);
        if(hasPermission) {
            BingRefreshBroadcaster.sendRefreshBingReply();
        }
    }

    @Override
    public MediaCenterNetManager.UploadType getType() {
        return MediaCenterNetManager.UploadType.CHAT_IMAGE;
    }
}
