package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.utils.ChatMessageSender;

import fileicons.DocFileIcons;

/**
 * A file message's line: the file's icon, its name and size, and its transfer status
 * (tvFileStatus, which a caller may hide).
 */
public class ChatFileItemView extends LinearLayout {

    public ImageView ivFileIcon;
    public TextView tvFileName;
    public TextView tvFileSize;
    public TextView tvFileStatus;

    public ChatFileItemView(Context context) {
        super(context);
        init(context);
    }

    public ChatFileItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        ivFileIcon = new ImageView(context);
        int icon = (int) (40 * getResources().getDisplayMetrics().density);
        addView(ivFileIcon, new LayoutParams(icon, icon));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(pad, 0, pad, 0);
        tvFileName = new TextView(context);
        tvFileSize = new TextView(context);
        texts.addView(tvFileName);
        texts.addView(tvFileSize);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tvFileStatus = new TextView(context);
        addView(tvFileStatus);
    }

    /** Shows the message's file: icon by its kind, name, size, and whether it is on the device. */
    public void bindFileMessage(FileTransferChatMessage message) {
        ivFileIcon.setImageResource(DocFileIcons.getFileIcon(message));
        tvFileName.setText(message.name);
        tvFileSize.setText(ChatMessageSender.formatSize(message.size));
        boolean expired = ChatMessageSender.isExpired(message);
        ivFileIcon.setAlpha(expired ? 0.5f : 1f);
        tvFileStatus.setVisibility(View.VISIBLE);
        tvFileStatus.setText(FileStatus.DOWNLOADED == message.fileStatus ? "\u2713" : "");
    }

    public void refreshItemView(FileTransferChatMessage message) {
        bindFileMessage(message);
    }

    public void bindMessage(FileTransferChatMessage message) {
        bindFileMessage(message);
    }

    public void setFileMessage(FileTransferChatMessage message) {
        bindFileMessage(message);
    }
}
