package com.selnotro.atwork.utils;

import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.modules.file.fragement.FileDialogFragment;

import java.io.File;

/**
 * Files of chat messages on this device: whether a message's path can be read, and opening one in an app
 * that shows its type.
 */
public class FileUtils {

    /** A path is valid when it is absolute and names no parent folder ("..") to climb out of. */
    public static boolean isPathValid(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new File(path).isAbsolute() && !path.contains("..");
    }

    /**
     * Opens the file of a chat's file message. The position is the message's place in a list of files
     * (0 for a single one); the session is the chat that holds it.
     */
    public static void openFile(Context context, String path, String sessionId, FileTransferChatMessage message, int position) {
        if (!isPathValid(path)) {
            return;
        }
        FileDialogFragment.openFile(context, path, TextUtils.isEmpty(message.name) ? new File(path).getName() : message.name);
    }
}
