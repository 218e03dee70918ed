/*
 * Uploads a voice chat message. On success it marks the message SENDED with the returned media id
 * and hands it to the Bing room manager to send and persist. Progress is not reported, and no
 * refresh is broadcast on success. A failure marks the message SEND_FAIL and not sent, clears the
 * upload record unless the code is -99, unregisters, and refreshes only with permission.
 */
package com.selnotro.atwork.modules.chat.callback.upload;

import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.bing.helper.BingRefreshBroadcaster;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.manager.BingRoomManager;
import com.selnotro.atwork.oct.R;

/**
 * 声音上传回调
 */
public class VoiceUploadCallback implements MediaCenterNetManager.UploadTask {

    private VoiceChatMessage message;

    public VoiceUploadCallback(VoiceChatMessage message) {
        this.message = message;
    }

    @Override
    public void onUploadProgress(double progress) {
    }

    @Override
    public String getUploadId() {
        return message.deliveryId;
    }

    @Override
    public void onUploadSuccess(String resultStr) {
        message.fileStatus = FileStatus.SENDED;
        message.mediaId = resultStr;

        // The status and media id are set first, so the message that is sent and persisted carries
        // them.
        BingRoomManager.getInstance().sendAndPersist(message);
        MediaCenterNetManager.removeUploadListener(this);
    }

    @Override
    public void onUploadFailed(int errorCode, String errorMsg, boolean hasPermission) {
        if(errorCode != -99) {
            ToastUtil.showToastById(R.string.upload_file_error);
            MediaCenterNetManager.clearUploadRecord(getUploadId());
        }

        message.fileStatus = FileStatus.SEND_FAIL;
        message.chatStatus = ChatStatus.Not_Send;
        MediaCenterNetManager.removeUploadListener(this);
        if(hasPermission) {
            BingRefreshBroadcaster.sendRefreshBingReply();
        }
    }

    @Override
    public MediaCenterNetManager.UploadType getType() {
        return MediaCenterNetManager.UploadType.VOICE;
    }
}
