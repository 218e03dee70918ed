/*
 * Callback that receives image or file-transfer chat messages, with one method for each message
 * type.
 */
package com.selnotro.atwork.modules.chat.callback;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;

public interface ChatMessageCallback {

    void onImageMessage(ImageChatMessage imageChatMessage);

    void onFileMessage(FileTransferChatMessage fileTransferChatMessage);
}
