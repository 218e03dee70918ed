/*
 * Builds a file message's line in code, binds a file transfer message to it, and colours the name
 * by whether the file has expired. Every bind and refresh entry point goes through
 * bindFileMessage, which keeps the message for applyTextColors. A colour set through the setters
 * shows only on the next bind or applyTextColors call. The time and status views are built empty
 * and handed out through getters for the chat row to fill.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.content.res.ColorStateList;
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
    /** The card's content (this line itself), for the chat item that frames it. */
    public View contentView;
    /**
     * These nest as wrapper, then row, then status icon and time, under the name and size.
     */
    private LinearLayout llSomeStatusInfoWrapperParent;
    private LinearLayout llSomeStatusInfo;
    private ImageView ivSomeStatus;
    private TextView tvTime;
    private Long normalTvColor;
    private Long illegalTvColor;
    /**
     * Taken before any colour is set, so a null colour can bring back the text's own colours.
     */
    private ColorStateList defaultNameColors;
    private FileTransferChatMessage message;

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
        // Sizes are dp turned to pixels: at density 2.0 the padding is 16 px and the icon 80 px
        // square.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        ivFileIcon = new ImageView(context);
        int icon = (int) (40 * getResources().getDisplayMetrics().density);
        addView(ivFileIcon, new LayoutParams(icon, icon));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(pad, 0, pad, 0);
        tvFileName = new TextView(context);
        defaultNameColors = tvFileName.getTextColors();
        tvFileSize = new TextView(context);
        texts.addView(tvFileName);
        texts.addView(tvFileSize);
        llSomeStatusInfoWrapperParent = new LinearLayout(context);
        llSomeStatusInfo = new LinearLayout(context);
        llSomeStatusInfo.setOrientation(HORIZONTAL);
        ivSomeStatus = new ImageView(context);
        tvTime = new TextView(context);
        llSomeStatusInfo.addView(ivSomeStatus);
        llSomeStatusInfo.addView(tvTime);
        llSomeStatusInfoWrapperParent.addView(llSomeStatusInfo);
        texts.addView(llSomeStatusInfoWrapperParent);
        contentView = this;
        // Zero width with weight 1 gives the text column whatever width the icon and status leave.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tvFileStatus = new TextView(context);
        addView(tvFileStatus);
    }

    /** Shows the message's file: icon by its kind, name, size, and whether it is on the device. */
    public void bindFileMessage(FileTransferChatMessage message) {
        this.message = message;
        ivFileIcon.setImageResource(DocFileIcons.getFileIcon(message));
        tvFileName.setText(message.name);
        tvFileSize.setText(ChatMessageSender.formatSize(message.size));
        boolean expired = ChatMessageSender.isExpired(message);
        // An expired file keeps its icon at half opacity.
        ivFileIcon.setAlpha(expired ? 0.5f : 1f);
        // Made visible on each bind, so a caller that hides the status must do so after binding.
        tvFileStatus.setVisibility(View.VISIBLE);
        // Only a downloaded file shows the tick; any other status clears it.
        tvFileStatus.setText(FileStatus.DOWNLOADED == message.fileStatus ? "\u2713" : "");
        applyTextColors();
    }

    public void refreshUI(FileTransferChatMessage message) {
        // These refresh and bind methods all show the message the same way, through
        // bindFileMessage.
        bindFileMessage(message);
    }

    public void refreshView(FileTransferChatMessage message) {
        bindFileMessage(message);
    }

    /** The name's colour (an ARGB value) for a file that can be had; null keeps the text's own. */
    public void setNormaTvColor(Long color) {
        this.normalTvColor = color;
    }

    /** The name's colour (an ARGB value) for a file the server has dropped. */
    public void setIllegalTvColor(Long color) {
        this.illegalTvColor = color;
    }

    /** Colours the name by whether the shown file has expired. */
    public void applyTextColors() {
        // With no bound message the normal colour is used; intValue keeps the low 32 bits, the
        // ARGB word, so 0xFF000000L gives opaque black.
        Long color = null != message && ChatMessageSender.isExpired(message) ? illegalTvColor : normalTvColor;
        if (null != color) {
            tvFileName.setTextColor(color.intValue());
        } else {
            tvFileName.setTextColor(defaultNameColors);
        }
    }

    public LinearLayout getLlSomeStatusInfoWrapperParent() {
        return llSomeStatusInfoWrapperParent;
    }

    public LinearLayout getLlSomeStatusInfo() {
        return llSomeStatusInfo;
    }

    public ImageView getIvSomeStatus() {
        return ivSomeStatus;
    }

    public TextView getTvTime() {
        return tvTime;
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
