/*
 * Tracks one voice clip message's upload. On success it stores the media id, refreshes the voice
 * cache and sends the message to its session. On failure it leaves the message unsent. Both
 * endings remove the delivery id from the session's attachment list.
 */
package com.selnotro.atwork.chat.upload;

import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.audio.voice.recorder.CalendarCacheUtil;
import com.selnotro.atwork.feature.chat.service.MessageDispatcher;
import com.selnotro.atwork.bing.service.ChatMessageManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.oct.R;
import com.w6s.AppContextHolder;

/**
 * 聊天界面中上传音频回调
 */
public class ChatVoiceUploadCallback implements MediaCenterNetManager.UploadTask {

    private VoiceChatMessage message;
    private Session sessionField;

    public ChatVoiceUploadCallback(Session session, VoiceChatMessage msg) {
        this.sessionField = session;
        this.message = msg;
    }

    /**
     * Progress is ignored, so the voice cache refreshes only when the upload ends.
     */
    @Override
    public void onProgress(double progress) {
    }

    @Override
    public String getDeliveryId() {
        return message.deliveryId;
    }

    @Override
    public void onSuccess(String filePKs) {
        //更新
        message.fileStatus = FileStatus.SENDED;
        // The response string becomes the media id without parsing.
        message.mediaId = filePKs;
        CalendarCacheUtil.refreshVoiceCache();
        MessageDispatcher.dispatchMessage(sessionField, message);

        MediaCenterNetManager.removeUploadListener(this);
        ChatSessionManager.getInstance().removeAttachmentId(sessionField.identifier, message.deliveryId);
    }

    @Override
    public MediaCenterNetManager.UploadType getType() {
        return MediaCenterNetManager.UploadType.VOICE;
    }

    @Override
    public void onFailure(int statusCode, String errorMessage, boolean isTruelyFailure) {
        // Cancellation skips the toast and keeps the upload record, but the message still ends as
        // SEND_FAIL.
        if (statusCode == -99) { // userCanceled
        } else {
            ToastUtil.showToastById(R.string.upload_file_error);
            MediaCenterNetManager.clearUploadRecord(getDeliveryId());
        }
        message.fileStatus = FileStatus.SEND_FAIL;
        message.chatStatus = ChatStatus.Not_Send;
        // The failed state is saved on every failure; only a true failure also marks the delivery
        // id not sent and refreshes the voice cache.
        ChatMessageManager.getInstance().saveMessage(AppContextHolder.getContext(), message);

        ChatSessionManager.getInstance().removeAttachmentId(sessionField.identifier, message.deliveryId);


        if(isTruelyFailure){
            ChatSessionManager.getInstance().markNotSend(message.deliveryId);
            CalendarCacheUtil.refreshVoiceCache();
        }
    }
}
