/*
 * Handles one multipart message's upload in one of two modes, chosen by the constructor. Session
 * mode works like the other chat upload callbacks: on success it sends the message to the session,
 * and on failure it marks the message unsent. Callback mode only sets the file id and status on
 * the message and passes it to a MultipartUploadCallback; it touches neither the session nor local
 * storage. Both modes ignore progress.
 */
package com.selnotro.atwork.chat.upload;

import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.audio.voice.recorder.CalendarCacheUtil;
import com.selnotro.atwork.audio.voice.recorder.MultipartMessageHelper;
import com.selnotro.atwork.feature.chat.service.MessageDispatcher;
import com.selnotro.atwork.bing.service.ChatMessageManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.oct.R;
import com.w6s.AppContextHolder;

/**
 * 聊天界面中上传音频回调
 */
public class ChatMultipartUploadCallback implements MediaCenterNetManager.UploadTask {

    // when set, results go only to the callback instead of the chat session
    private boolean useCallback = false;

    /**
     * Only the second constructor sets this, and it is used only when useCallback is true; if it
     * is null, that mode's results go nowhere.
     */
    private MultipartMessageHelper.MultipartUploadCallback callback;
    private MultipartChatMessage message;
    /**
     * The callback-mode constructor leaves this null, and only the session-mode branches read it.
     */
    private Session sessionField;

    public ChatMultipartUploadCallback(Session session, MultipartChatMessage msg) {
        this.sessionField = session;
        this.message = msg;
    }

    public ChatMultipartUploadCallback(MultipartChatMessage msg, MultipartMessageHelper.MultipartUploadCallback multipartCallback){
        this.message = msg;
        this.useCallback = true;
        this.callback = multipartCallback;
    }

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
        // The response is stored in mFileId, not in mediaId as the other callbacks do.
        message.mFileId = filePKs;

        // In callback mode the receiver gets the updated message, and this method does nothing
        // more.
        if(useCallback){
            if (callback != null) {
                callback.onSuccess(message);
            }
        }else {

            CalendarCacheUtil.refreshVoiceCache();

            MessageDispatcher.dispatchMessage(sessionField, message);

            MediaCenterNetManager.removeUploadListener(this);
            ChatSessionManager.getInstance().removeAttachmentId(sessionField.identifier, message.deliveryId);
        }
    }

    @Override
    public MediaCenterNetManager.UploadType getType() {
        return MediaCenterNetManager.UploadType.VOICE;
    }

    @Override
    public void onFailure(int statusCode, String errorMessage, boolean isTruelyFailure) {
        // The upload record is cleared on every failure, in either mode and even on cancellation;
        // the other callbacks keep it when the user cancels.
        MediaCenterNetManager.clearUploadRecord(getDeliveryId());

        if(useCallback){
            if (callback != null) {
                callback.onFailure(statusCode, errorMessage);
            }
        }else {
            // Session mode shows the network error toast for any status code except cancellation.
            if (statusCode == -99) { // userCanceled
            } else {
                ToastUtil.showToastById(R.string.network_error);
            }
            message.fileStatus = FileStatus.SEND_FAIL;
            message.chatStatus = ChatStatus.Not_Send;

            // The failed message is saved on every session-mode failure; markNotSend and the voice
            // cache refresh below run only on a true failure.
            ChatMessageManager.getInstance().saveMessage(AppContextHolder.getContext(), message);

            ChatSessionManager.getInstance().removeAttachmentId(sessionField.identifier, message.deliveryId);

            if(isTruelyFailure){
                ChatSessionManager.getInstance().markNotSend(message.deliveryId);
                CalendarCacheUtil.refreshVoiceCache();
            }

        }
    }
}
