/*
 * Shows an outgoing file-transfer message with a comment: a ChatFileItemView file card, the
 * comment text, and a time and status row. The placement of that row beside or below the comment
 * is decided by a MessageStatusBinder from the reply container's width minus the status layout's
 * width. Clicks and long clicks on the file card either toggle selection or go to the chat item
 * listeners.
 */
package com.selnotro.atwork.modules.chat.component.chat.anno;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selnotro.atwork.chat.pin.PinMessageHelper;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AnnoFileTransferChatMessage;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.component.chat.ChatFileItemView;
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView;
import com.selnotro.atwork.modules.chat.component.chat.MessageStatusBinder;
import com.selnotro.atwork.modules.chat.component.chat.PinChatView;
import com.selnotro.atwork.modules.chat.component.chat.RightBasicUserChatItemView;
import com.selnotro.atwork.modules.chat.data.ChatCounter;
import com.selnotro.atwork.oct.R;

public class RightAnnoFileChatDetailItemView extends RightBasicUserChatItemView {
    private LinearLayout contentRootView;
    private View messageRootView;
    private AnnoFileTransferChatMessage annoMessage;
    private ImageView avatarView;
    private TextView commentView;
    private ImageView selectView;
    private ChatFileItemView fileLine;
    private FrameLayout fileContainer;
    private RelativeLayout contentRoot;
    private MessageSourceView sourceView;
    private PinChatView pinView;

    private LinearLayout statusWrapper;
    private FrameLayout replyContainer;

    private LinearLayout statusLayout;
    private TextView timeView;
    private ImageView statusIcon;
    private TextView infoView;

    private Session session;
    private ChatSendStatusView sendStatusView;

    /**
     * The session is stored before the views are built. initListeners runs after initViews because
     * it puts listeners on fileLine.
     */
    public RightAnnoFileChatDetailItemView(Context context, Session session) {
        super(context);
        this.session = session;
        initViews();
        initListeners();
    }

    /**
     * Installed on the file card in initListeners. In selection mode it toggles the message's
     * selection; otherwise it reports a file-transfer click.
     */
    private void onAvatarClick(View v) {
        if (this.selectMode) {
            annoMessage.select = !annoMessage.select;
            updateSelectState(annoMessage.select);
        } else {
            this.chatItemClickListener.onFileTransferClick(annoMessage);
        }
    }

    private void initViews() {
        View view = ((LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chat_right_file_transfer_message_anno_with_comment, this);

        messageRootView = view.findViewById(R.id.rl_root);
        contentRootView = view.findViewById(R.id.ll_anno_file_root);
        fileContainer = view.findViewById(R.id.fl_chat_right_text_send_status);
        fileLine = view.findViewById(R.id.chat_right_file_line);
        contentRoot = view.findViewById(R.id.rl_content_root);
        commentView = view.findViewById(R.id.tv_comment);
        selectView = view.findViewById(R.id.right_file_select);
        avatarView = view.findViewById(R.id.chat_right_file_icon);
        sendStatusView = view.findViewById(R.id.chat_right_file_status);
        sourceView = view.findViewById(R.id.message_srouce_from);

        // The status views are looked up inside statusWrapper because their ids are shared with
        // other status rows; infoView is looked up from the whole layout.
        statusWrapper = view.findViewById(R.id.ll_some_status_info_wrapper_parent_in_anno_file_view);
        replyContainer = statusWrapper.findViewById(R.id.fl_reply);
        statusLayout = statusWrapper.findViewById(R.id.ll_some_status_info);
        timeView = statusWrapper.findViewById(R.id.tv_time);
        statusIcon = statusWrapper.findViewById(R.id.iv_some_status);
        infoView = view.findViewById(R.id.tv_some_info);
        pinView = view.findViewById(R.id.view_pin);
    }

    private void setAnnoMessage(AnnoFileTransferChatMessage annoMessage) {
        this.annoMessage = annoMessage;
    }

    /**
     * Returns true, consuming the event, only outside selection mode, where it reports the long
     * click with the anchor info.
     */
    private boolean onItemLongClick(View v) {
        ChatCounter chatCounter = getAnchorInfo();
        if (!this.selectMode) {
            this.chatItemLongClickListener.onFileTransferLongClick(this.annoMessage, chatCounter);
            return true;
        }
        return false;
    }

    @Override
    protected void refreshItemStatus() {
        super.refreshItemStatus();
    }

    @Override
    protected void refreshItemView() {
        super.refreshItemView();
    }

    @NonNull
    @Override
    protected View getContentRootView() {
        return contentRootView;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return annoMessage;
    }

    @Override
    protected View getMessageRootView() {
        return messageRootView;
    }

    @Override
    protected ImageView getAvatarView() {
        return avatarView;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return sourceView;
    }

    @Override
    protected ImageView getSelectView() {
        return selectView;
    }

    /**
     * Builds a new binder on every call with white ticks and no setTextColor, so the time view
     * keeps its layout color. The width is measured at call time. Example: reply container 700 px
     * and status layout 180 px give 520 px, so a comment measured at 560 px moves the status row
     * below it.
     */
    @Override
    protected MessageStatusBinder getSomeStatusView() {
        return MessageStatusBinder.create()
                .setContainer(statusWrapper)
                .setContentView(commentView)
                .setStatusIcon(statusIcon)
                .setCommentView(infoView)
                .setDoubleTickRes(R.mipmap.icon_double_tick_white)
                .setSingleTickRes(R.mipmap.icon_one_tick_white)
                .setTimeView(timeView)
                .setWidthDifference(replyContainer, statusLayout)
                .setStatusLayout(statusLayout);
    }

    @Override
    public void bindMessage(ChatPostMessage message) {
        super.bindMessage(message);
        // The cast means only AnnoFileTransferChatMessage may be bound here; any other type throws
        // ClassCastException.
        setAnnoMessage((AnnoFileTransferChatMessage) message);
        this.fileLine.setNormaTvColor(-1L);
        this.fileLine.setIllegalTvColor(-2130706433L);
        this.fileLine.applyTextColors();
        this.fileLine.refreshView(annoMessage);
        // Hidden after refreshView so the card's own status row stays out of sight; this message's
        // time and status are shown in statusWrapper instead.
        this.fileLine.getLlSomeStatusInfo().setVisibility(GONE);
        // commentView is also the binder's content view; measureTextWidth rewrites it only when
        // its text differs from the message text.
        commentView.setText(annoMessage.comment);
        PinMessageHelper.refreshPinnedUI(pinView, session, message.deliveryId);
    }

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return sendStatusView;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Both listeners go on the file card rather than on the whole row.
        this.fileLine.setOnClickListener(v -> onAvatarClick(v));
        this.fileLine.setOnLongClickListener(v -> onItemLongClick(v));
    }

}
