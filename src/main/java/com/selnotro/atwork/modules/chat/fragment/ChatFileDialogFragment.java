package com.selnotro.atwork.modules.chat.fragment;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.modules.file.fragement.FileDialogFragment;

/**
 * The card of a file sent in a conversation: the file message's name and size, opened from the
 * device or downloaded first. A download is kept on the message (its path and status).
 */
public class ChatFileDialogFragment extends FileDialogFragment {

    private FileTransferChatMessage message;

    /**
     * @param sessionId     the conversation (a discussion's id, or the chat's)
     * @param message       the file message
     * @param parentMessage the message that carries it, when it came inside another one; else null
     */
    public void initData(String sessionId, FileTransferChatMessage message, ChatPostMessage parentMessage) {
        this.groupId = sessionId;
        this.message = message;
    }

    /** As initData; openFrom tells where the card was opened (1: the pin list). */
    public void setFileMessage(String sessionId, FileTransferChatMessage message, ChatPostMessage parentMessage, int openFrom) {
        initData(sessionId, message, parentMessage);
    }

    @Override
    protected String getFileName() {
        return message.name;
    }

    @Override
    protected long getFileSize() {
        return message.size;
    }

    @Override
    protected String getMediaId() {
        return message.mediaId;
    }

    @Override
    protected String getKeyId() {
        return message.deliveryId;
    }

    @Override
    protected String getLocalPath() {
        return message.filePath;
    }

    @Override
    protected void onDownloaded(String path) {
        message.filePath = path;
        message.fileStatus = FileStatus.DOWNLOADED;
    }
}
