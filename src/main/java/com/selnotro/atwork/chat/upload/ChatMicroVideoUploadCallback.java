/*
 * Tracks one short video message's upload; on success it sends the message to its session, and on
 * failure it leaves the message unsent. On success it also copies the cached video from a path
 * keyed by delivery id to a path keyed by the new media id, on a background AsyncTask. That copy
 * runs only when the recorded mp4 is present. Both endings unregister the listener and remove the
 * delivery id from the session's attachment list.
 */
package com.selnotro.atwork.chat.upload;

import android.os.AsyncTask;

import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.audio.voice.recorder.CalendarCacheUtil;
import com.selnotro.atwork.feature.chat.service.MessageDispatcher;
import com.selnotro.atwork.bing.service.ChatMessageManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig;
import com.selnotro.atwork.infrastructure.utils.FileCacheUtil;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.oct.R;
import com.velbevan.workplus.ui.component.ToastUtil;
import com.w6s.AppContextHolder;

import java.io.File;
import java.io.IOException;

/**
 * 聊天中上传视频回调
 */
public class ChatMicroVideoUploadCallback implements MediaCenterNetManager.UploadTask {

    /**
     * This object is changed in place by every callback and is also read by the background copy
     * task.
     */
    private MicroVideoChatMessage message;
    private Session sessionField;

    public ChatMicroVideoUploadCallback(Session session, MicroVideoChatMessage msg){
        this.sessionField = session;
        this.message = msg;
    }

    @Override
    public void onProgress(double progress) {
        message.progress = (int) progress;
        CalendarCacheUtil.updateMessageStatus(message);
    }

    @Override
    public String getDeliveryId() {
        return message.deliveryId;
    }

    @Override
    public void onSuccess(String filePKs) {
        message.fileStatus = FileStatus.SENDED;
        // mediaId must be set before the copy task starts, because the task builds its target path
        // from message.mediaId.
        message.mediaId = filePKs;

        // The check looks for the recorded file named after the delivery id, so delivery id d
        // means d.mp4 in the app video directory. The copy itself works on FileCacheUtil cache
        // paths, not on this file.
        File sendVideoFile = new File(AppStorageConfig.getInstance().getVideoDirectory(AppContextHolder.getContext()), message.deliveryId + ".mp4");
        if(sendVideoFile.exists()){
            // The copy runs off the calling thread and is never awaited, so the status update and
            // dispatch below can finish before it does.
            new AsyncTask<Void, Void, Void>(){

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        FileUtil.copyFile(FileCacheUtil.getCacheFilePath(AppContextHolder.getContext(), message.deliveryId), FileCacheUtil.getCacheFilePath(AppContextHolder.getContext(), message.mediaId));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }.execute();
        }
        CalendarCacheUtil.updateMessageStatus(message);
        MessageDispatcher.dispatchMessage(sessionField, message);

        MediaCenterNetManager.removeUploadListener(this);

        ChatSessionManager.getInstance().removeAttachmentId(sessionField.identifier, message.deliveryId);
    }

    @Override
    public void onFailure(int statusCode, String errorMessage, boolean isTruelyFailure) {

        // Cancellation only skips the toast and keeps the upload record; the message still ends as
        // SEND_FAIL.
        if (statusCode == -99) { // userCanceled
        } else {
            ToastUtil.showToastById(R.string.upload_file_error);
            MediaCenterNetManager.clearUploadRecord(getDeliveryId());
        }
        message.fileStatus = FileStatus.SEND_FAIL;
        message.chatStatus = ChatStatus.Not_Send;
        ChatMessageManager.getInstance().saveMessage(AppContextHolder.getContext(), message);

        MediaCenterNetManager.removeUploadListener(this);
        ChatSessionManager.getInstance().removeAttachmentId(sessionField.identifier, message.deliveryId);

        // The cache update and markNotSend run only for a true failure, while the
        // ChatMessageManager save above runs on every failure.
        if(isTruelyFailure){
            CalendarCacheUtil.updateMessageStatus(message);
            ChatSessionManager.getInstance().markNotSend(message.deliveryId);
        }


    }


    @Override
    public MediaCenterNetManager.UploadType getType() {
        // MICRO_VIDEO sets this task apart from the image, file and voice callbacks.
        return MediaCenterNetManager.UploadType.MICRO_VIDEO;
    }
}
