/*
 * Tracks one image message's upload; on success it sends the message to its session, and on
 * failure it leaves the message unsent. Progress and final status go through CalendarCacheUtil's
 * image-specific update methods. Both endings unregister the listener and remove the delivery id
 * from the session's attachment list. In full mode the server response is read as JSON that
 * carries two media ids, one for the original image and one for the regular image.
 */
package com.selnotro.atwork.chat.upload;

import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.api.sdk.upload.model.MediaCompressResponseJson;
import com.selnotro.atwork.audio.voice.recorder.CalendarCacheUtil;
import com.selnotro.atwork.feature.chat.service.MessageDispatcher;
import com.selnotro.atwork.bing.service.ChatMessageManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.oct.R;
import com.w6s.AppContextHolder;

/**
 * 聊天中上传图片回调
 */
public class ChatImageUploadCallback implements MediaCenterNetManager.UploadTask {

    /**
     * This object is changed in place by every callback, so the caller's reference sees each
     * change.
     */
    private ImageChatMessage message;
    private Session sessionField;

    public ChatImageUploadCallback(Session session, ImageChatMessage msg) {
        this.sessionField = session;
        this.message = msg;
    }

    @Override
    public void onProgress(double progress) {
        message.progress = (int) progress;
        CalendarCacheUtil.updateImageMessage(message);
    }

    @Override
    public String getDeliveryId() {
        return message.deliveryId;
    }

    @Override
    public void onSuccess(String filePKs) {
        message.fileStatus = FileStatus.SENDED;
        // The response is parsed in every mode, but the parsed result is read only in full mode.
        MediaCompressResponseJson mediaResponseJson = JsonUtils.fromJson(filePKs, MediaCompressResponseJson.class);
        if(message.isFullMode()){
            // When the response carries no compress result, both ids fall back to the raw response
            // string, so the full and regular image share one media id.
            if(null != mediaResponseJson && mediaResponseJson.result != null) {
                MediaCompressResponseJson.CompressResult result = mediaResponseJson.result;
                message.fullMediaId = result.originalMedia.mediaId;
                message.mediaId = result.media.mediaId;
            } else {
                message.fullMediaId = filePKs;
                message.mediaId = filePKs;
            }
        }else{
            // Outside full mode the raw response is the media id.
            message.mediaId = filePKs;
        }
        CalendarCacheUtil.updateImageMessageStatus(message);
        MessageDispatcher.dispatchMessage(sessionField, message);

        MediaCenterNetManager.removeUploadListener(this);

        ChatSessionManager.getInstance().removeAttachmentId(sessionField.identifier, message.deliveryId);
    }

    @Override
    public MediaCenterNetManager.UploadType getType() {
        return MediaCenterNetManager.UploadType.CHAT_IMAGE;
    }

    @Override
    public void onFailure(int statusCode, String errorMessage,boolean isTruelyFailure) {
        // Cancellation only skips the toast and keeps the upload record; the message still ends as
        // SEND_FAIL, unlike the file callback's SEND_CANCEL.
        if (statusCode == -99) { // userCanceled
        } else {
            ToastUtil.showToastById(R.string.upload_file_error);
            MediaCenterNetManager.clearUploadRecord(getDeliveryId());
        }
        message.fileStatus = FileStatus.SEND_FAIL;
        message.chatStatus = ChatStatus.Not_Send;
        // The failed state is saved through ChatMessageManager on every failure, before the
        // listener cleanup.
        ChatMessageManager.getInstance().saveMessage(AppContextHolder.getContext(), message);

        MediaCenterNetManager.removeUploadListener(this);
        ChatSessionManager.getInstance().removeAttachmentId(sessionField.identifier, message.deliveryId);

        // Only a true failure also refreshes the cached image status and marks the delivery id not
        // sent; other failures skip both steps.
        if(isTruelyFailure){
            CalendarCacheUtil.updateImageMessageStatus(message);
            ChatSessionManager.getInstance().markNotSend(message.deliveryId);
        }

    }

}
