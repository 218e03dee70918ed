/*
 * Drives a file-transfer chat message through its upload, keeping progress, media id and status on
 * the message itself. A Bing reply refresh is broadcast after each change. On success the message
 * is marked SENDED and handed to the Bing room manager to send and persist. On failure it becomes
 * not sent, with SEND_CANCEL for code -99 or SEND_FAIL otherwise, and the chat session manager
 * marks its delivery id as not sent.
 */
package com.selnotro.atwork.modules.chat.callback.upload;

import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.bing.helper.BingRefreshBroadcaster;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.manager.BingRoomManager;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.oct.R;

/**
 * 文件传输上传回调
 */
public class FileTransferUploadCallback implements MediaCenterNetManager.UploadTask {

    private FileTransferChatMessage message;

    public FileTransferUploadCallback(FileTransferChatMessage message) {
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
        message.mediaId = resultStr;

        message.fileStatus = FileStatus.SENDED;
        BingRefreshBroadcaster.sendRefreshBingReply();

        // Sending comes after the media id and status are set, so the sent message carries them.
        BingRoomManager.getInstance().sendAndPersist(message);
        MediaCenterNetManager.removeUploadListener(this);
    }

    @Override
    public void onUploadFailed(int errorCode, String errorMsg, boolean hasPermission) {
        // Only a failure other than -99 shows a toast and clears the upload record; the refresh,
        // unregistering and markNotSend run for every failure.
        if(errorCode != -99) {
            ToastUtil.showToastById(R.string.upload_file_error);

            message.fileStatus = FileStatus.SEND_FAIL;
            MediaCenterNetManager.clearUploadRecord(getUploadId());
        } else {
            message.fileStatus = FileStatus.SEND_CANCEL;
        }
        message.chatStatus = ChatStatus.Not_Send;
        BingRefreshBroadcaster.sendRefreshBingReply();
        MediaCenterNetManager.removeUploadListener(this);
        ChatSessionManager.getInstance().markNotSend(message.deliveryId);
    }

    @Override
    public MediaCenterNetManager.UploadType getType() {
        return MediaCenterNetManager.UploadType.CHAT_FILE;
    }
}
