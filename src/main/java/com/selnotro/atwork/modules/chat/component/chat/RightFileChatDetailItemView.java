/*
 * Displays an outgoing file-transfer chat message as a list row with a file card, send status, pin
 * marker and selection check. The constructor inflates the layout and then attaches the card's
 * click handlers. The base class reaches this row's avatar, status, select and source views
 * through the overridden getters. bindMessage stores the cast message, refreshes the pin marker
 * for the session and fills the file card. Taps and long presses on the card either toggle
 * selection or go to the item listeners, depending on selectMode.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.selnotro.atwork.chat.pin.PinMessageHelper;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.data.ChatCounter;
import com.selnotro.atwork.oct.R;
import com.w6s.AppContextHolder;

public class RightFileChatDetailItemView extends RightBasicUserChatItemView {

    private ImageView iconView;

    private TextView someInfoView;

    private ChatFileItemView fileLineView;

    private FileTransferChatMessage message;

    private ChatSendStatusView sendStatusView;

    private ImageView selectView;

    private MessageSourceView messageSourceView;

    private View messageRootView;

    private FrameLayout sendStatusContainer;

    private PinChatView pinChatView;

    private Session session;

    public RightFileChatDetailItemView(Context context, Session session) {
        super(context);
        this.session = session;
        // initViews must run before initListeners, because initListeners attaches handlers to
        // fileLineView, which stays null until the layout is inflated.
        initViews();
        initListeners();
    }

    /**
     * 点击文件卡片: 多选模式下切换选中状态, 否则打开文件.
     */
    private void onAvatarClick(View view) {
        // In select mode a tap flips message.select and repaints the check mark; the return keeps
        // the file from also being opened.
        if (selectMode) {
            message.select = !message.select;
            updateSelectState(message.select);
            return;
        }
        chatItemClickListener.onFileTransferClick(message);
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout directly to this view, so the ids
        // below are looked up inside this row.
        View rootView = inflater.inflate(R.layout.chat_right_file_transfer_message, this);

        messageRootView = rootView.findViewById(R.id.rl_root);

        sendStatusContainer = (FrameLayout) rootView.findViewById(R.id.fl_chat_right_text_send_status);
        fileLineView = rootView.findViewById(R.id.chat_right_file_line);
        selectView =  rootView.findViewById(R.id.right_file_select);
        iconView = rootView.findViewById(R.id.chat_right_file_icon);
        sendStatusView = rootView.findViewById(R.id.chat_right_file_status);
        someInfoView = rootView.findViewById(R.id.tv_some_info);
        messageSourceView = rootView.findViewById(R.id.message_srouce_from);
        pinChatView = rootView.findViewById(R.id.view_pin);

    }

    private void setMessage(FileTransferChatMessage message) {
        this.message = message;
    }

    @Override
    protected ImageView getAvatarView() {
        return iconView;
    }

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return sendStatusView;
    }

    @NonNull
    @Override
    protected View getContentRootView() {
        // The content root is the file card's inner content view, not the whole row.
        return fileLineView.contentView;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return message;
    }

    @Override
    protected View getMessageRootView() {
        return messageRootView;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return messageSourceView;
    }

    @Override
    protected ImageView getSelectView() {
        return selectView;
    }

    @Override
    protected MessageStatusBinder getSomeStatusView() {
        // Builds a new binder on each call that pairs the file card's status wrapper, icon, time
        // and layout with the comment view that sits outside the card, using the skin's secondary
        // text color.
        return MessageStatusBinder.create()
                .setContainer(fileLineView.getLlSomeStatusInfoWrapperParent())
                .setStatusIcon(fileLineView.getIvSomeStatus())
                .setCommentView(someInfoView)
                .setTimeView(fileLineView.getTvTime())
                .setTextColor(SkinResources.getColor(getContext(), R.color.skin_secondary_text))
                .setStatusLayout(fileLineView.getLlSomeStatusInfo());
    }

    @Override
    public void bindMessage(ChatPostMessage message) {
        super.bindMessage(message);
        // The cast assumes only file-transfer messages are bound to this row; any other
        // ChatPostMessage subtype throws ClassCastException here.
        setMessage((FileTransferChatMessage) message);
        // The pin marker is looked up by the message's deliveryId within the session passed to the
        // constructor.
        PinMessageHelper.refreshPinnedUI(pinChatView, session, message.deliveryId);
        fileLineView.refreshUI(this.message);
        // The card background is set again on every bind, from the skin drawable resolved through
        // the application context.
        fileLineView.setBackground(SkinResources.getDrawable(AppContextHolder.getAppContext(), R.drawable.skin_shape_surface_background1_normal));
    }


    /**
     * 初始化监听
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        fileLineView.setOnClickListener((View view) -> onAvatarClick(view));
        fileLineView.setOnLongClickListener(view -> onItemLongClick(view));
    }


    /**
     * 长按卡片.
     */
    private boolean onItemLongClick(View view) {
        ChatCounter anchorInfo = getAnchorInfo();
        // Outside select mode the long press goes to the listener together with the anchor counter
        // and is consumed; in select mode it returns false, so the press is not consumed.
        if (!selectMode) {
            chatItemLongClickListener.onFileTransferLongClick(message, anchorInfo);
            return true;
        }

        return false;
    }
}
