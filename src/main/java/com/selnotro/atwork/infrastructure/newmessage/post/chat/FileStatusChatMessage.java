package com.selnotro.atwork.infrastructure.newmessage.post.chat;

/** A chat message whose file is uploaded or downloaded, and that tells how far it got. */
public interface FileStatusChatMessage {

    FileStatus getFileStatus();

    void setFileStatus(FileStatus fileStatus);
}
