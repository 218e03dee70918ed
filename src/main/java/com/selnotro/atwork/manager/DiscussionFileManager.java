package com.selnotro.atwork.manager;

import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.api.sdk.discussion.DiscussionApi;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.utils.LogUtil;

import common.thread.pool.AppExecutors;

/** Keeps a file sent in a discussion among the discussion's files as well (AtworkConfig.DISCUSSION_FILE_SYNC_ENABLED). */
public class DiscussionFileManager {

    private static final DiscussionFileManager INSTANCE = new DiscussionFileManager();

    public static DiscussionFileManager getInstance() {
        return INSTANCE;
    }

    /**
     * Uploads the message's local file as the discussion's attachment under the file's media id; a file with no
     * local copy (a forwarded one) is skipped. With waitForUpload unset it runs on the background pool.
     */
    public void syncFile(Context context, Session session, FileTransferChatMessage message, boolean waitForUpload) {
        if (TextUtils.isEmpty(message.filePath) || TextUtils.isEmpty(message.mediaId)) {
            return;
        }
        Runnable upload = () -> {
            HttpResult result = DiscussionApi.getInstance().uploadFile(context, message.mediaId, message.name, message.filePath);
            if (!result.isNetSuccess()) {
                LogUtil.e("DiscussionFile", "file " + message.mediaId + " not kept in discussion " + session.identifier);
            }
        };
        if (waitForUpload) {
            upload.run();
        } else {
            AppExecutors.getExecutor().execute(upload);
        }
    }
}
