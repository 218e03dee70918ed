/*
 * Tracks one chat file attachment's upload and copies each upload event onto its message. The
 * upload manager may call onProgress many times, then calls onSuccess or onFailure to end the
 * upload. Both endings unregister this listener and drop the delivery id from the session's
 * attachment list. On success the message is sent to its session; on failure it is left unsent.
 */
package com.selnotro.atwork.chat.upload;

import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.audio.voice.recorder.CalendarCacheUtil;
import com.selnotro.atwork.feature.chat.service.MessageDispatcher;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.oct.R;

public class ChatFileUploadCallback implements MediaCenterNetManager.UploadTask {

    /**
     * This is the caller's own message object, changed in place by every callback; setMessage can
     * replace it, and getDeliveryId then reports the new message's id.
     */
    private FileTransferChatMessage msg;
    private Session session;

    public ChatFileUploadCallback(Session session, FileTransferChatMessage msg) {
        this.session = session;
        this.msg = msg;
    }

    @Override
    public void onProgress(double progress) {
        // Fractional progress is truncated, so 99.9 is stored as 99.
        msg.progress = (int) progress;
        CalendarCacheUtil.updateMessageStatus(msg);
    }

    @Override
    public String getDeliveryId() {
        return msg.deliveryId;
    }

    @Override
    public void onSuccess(String filePKs) {
        // The whole response string becomes the media id without parsing, and the cache is updated
        // before the message is dispatched.
        msg.mediaId = filePKs;
        msg.fileStatus = FileStatus.SENDED;
        CalendarCacheUtil.updateMessageStatus(msg);
        MessageDispatcher.dispatchMessage(session, msg);
        MediaCenterNetManager.removeUploadListener(this);
        ChatSessionManager.getInstance().removeAttachmentId(session.identifier, msg.deliveryId);
    }

    @Override
    public MediaCenterNetManager.UploadType getType() {
        return MediaCenterNetManager.UploadType.CHAT_FILE;
    }

    @Override
    public void onFailure(int statusCode, String errorMessage,boolean isTruelyFailure) {
        // Cancellation is recorded as SEND_CANCEL, with no toast, and the upload record is kept.
        // Every other status code shows an error toast, sets SEND_FAIL and clears the record for
        // this delivery id.
        if (statusCode == -99) { //userCanceled
            msg.fileStatus = FileStatus.SEND_CANCEL;
        } else {
            ToastUtil.showToastById(R.string.upload_file_error);
            msg.fileStatus = FileStatus.SEND_FAIL;
            MediaCenterNetManager.clearUploadRecord(getDeliveryId());
        }

        // Both branches then mark the message not sent, cache it, unregister the listener and flag
        // the delivery id through markNotSend.
        msg.chatStatus = ChatStatus.Not_Send;
        CalendarCacheUtil.updateMessageStatus(msg);
        MediaCenterNetManager.removeUploadListener(this);
        ChatSessionManager.getInstance().removeAttachmentId(session.identifier, msg.deliveryId);
        ChatSessionManager.getInstance().markNotSend(msg.deliveryId);
    }

    public void setMessage(FileTransferChatMessage message){
        this.msg = message;
    }

}
