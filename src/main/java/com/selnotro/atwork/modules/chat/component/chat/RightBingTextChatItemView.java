/*
 * A right-side chat row for a text "bing" message. It inflates its own layout, gives the base
 * RightBasicUserChatItemView its avatar, select, content and root views, and on bind fills a
 * sender title and the message body. Taps on the content area, body text, title and jump label all
 * go through handleSelectClick. That method toggles selection in select mode and otherwise
 * forwards the tap to the item click listener. Long presses on the same four views open the action
 * menu through the long-click listener, except in select mode.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.manager.BingRoomManager;
import com.selnotro.atwork.manager.model.MessageBuilder;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.data.ChatCounter;
import com.selnotro.atwork.oct.R;

public class RightBingTextChatItemView extends RightBasicUserChatItemView {

    private TextView contentView;
    private ImageView avatarView;
    private BingTextMessage bingMessage;
    private TextView titleView;
    private TextView jumpView;
    private View messageRootView;
    private ImageView selectView;
    private LinearLayout contentLayout;

    public RightBingTextChatItemView(Context context) {
        super(context);
        // initViews must run before initListeners, because the listeners are attached to the views
        // it looks up; reversing the two calls would throw a NullPointerException.
        initViews();
        initListeners();
    }

    public RightBingTextChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initListeners();
    }

    private boolean onTitleLongClick(View view) {
        return showActionMenu();
    }

    private boolean onJumpLongClick(View view) {
        return showActionMenu();
    }

    private void onAvatarClick(View view) {
        this.handleSelectClick();
    }

    private void onItemClick(View view) {
        this.handleSelectClick();
    }

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.chat_right_bing_text_message, this);
        messageRootView = layout.findViewById(R.id.rl_root);
        contentLayout = layout.findViewById(R.id.ll_chat_right_content);
        avatarView = layout.findViewById(R.id.chat_right_text_avatar);
        selectView = layout.findViewById(R.id.right_text_select);
        titleView = layout.findViewById(R.id.tv_title);
        contentView = layout.findViewById(R.id.tv_content);
        jumpView = layout.findViewById(R.id.tv_click_jump);
    }

    @Override
    protected ImageView getAvatarView() {
        // These overrides give the base class views from this row's own layout, so its shared
        // avatar, selection and layout handling acts on them.
        return avatarView;
    }

    @NonNull
    @Override
    protected View getContentRootView() {
        return contentLayout;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return bingMessage;
    }

    @Override
    protected View getMessageRootView() {
        return messageRootView;
    }

    @Override
    protected ImageView getSelectView() {
        return selectView;
    }

    /**
     * In select mode a tap flips the message's select flag and pushes the new value to the view
     * (for example false becomes true and the select view is updated), and the click listener is
     * not told. Outside select mode the tap reaches the listener only when one is set.
     */
    private void handleSelectClick() {
        if (selectMode) {

            boolean temp = bingMessage.select;
            bingMessage.select = !temp;

            updateSelectState(bingMessage.select);

            return;
        }

        if (null != chatItemClickListener) {
            chatItemClickListener.onBingPostClick(bingMessage);
        }
    }

    private void onTitleClick(View v) {
        this.handleSelectClick();
    }

    private void onJumpClick(View v) {
        this.handleSelectClick();
    }

    private boolean onContentLongClick(View view) {
        return showActionMenu();
    }

    private boolean onContentTextLongClick(View view) {
        return showActionMenu();
    }

    /**
     * Returning false in select mode leaves the long press unconsumed and opens no menu. Returning
     * true consumes it after the listener receives the message and its anchor info.
     */
    private boolean showActionMenu() {
        ChatCounter chatCounter = getAnchorInfo();
        if (selectMode) {
            return false;
        }

        chatItemLongClickListener.onBingPostLongClick(bingMessage, chatCounter);

        return true;
    }

    @Override
    public void bindMessage(ChatPostMessage chatPostMessage) {

        // The base class binds first; the cast then requires a BingTextMessage and throws a
        // ClassCastException for any other subtype.
        super.bindMessage(chatPostMessage);
        bingMessage = (BingTextMessage) chatPostMessage;

        // A reply discussion id is passed only for messages sent to a discussion. For any other
        // recipient type it stays null, and the title is built without discussion context.
        String discussionIdReply = null;
        if (ParticipantType.Discussion == bingMessage.mToType) {
            discussionIdReply = bingMessage.to;
        }


        // The sender name lookup and template fill for the title are delegated to BingRoomManager,
        // with titleView as the target. The sender id is read through PostTypeMessage's from
        // field.
        MessageBuilder messageBuilder = MessageBuilder.newBuilder()
                .setTargetView(titleView)
                .setUserId(((PostTypeMessage) bingMessage).from)
                .setDomainId(this.bingMessage.mFromDomain)
                .setDiscussionId(discussionIdReply)
                .setTemplate(LoginUserLoader.getString(R.string.bing_msg_receive_title));
        BingRoomManager.getInstance().bindSenderView(messageBuilder);

        this.contentView.setText(bingMessage.mContent);
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        // This row supplies no message source view and no send-status view to the base class.
        return null;
    }

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return null;
    }

    @Override
    protected void initListeners() {
        // These listeners are set after the base listeners. On contentLayout, which is also the
        // content root given to the base class, they replace any click or long-click listener the
        // base set there.
        super.initListeners();
        this.contentLayout.setOnClickListener(RightBingTextChatItemView.this::onAvatarClick);
        this.contentView.setOnClickListener(RightBingTextChatItemView.this::onItemClick);
        this.titleView.setOnClickListener(RightBingTextChatItemView.this::onTitleClick);
        this.jumpView.setOnClickListener(RightBingTextChatItemView.this::onJumpClick);
        this.contentLayout.setOnLongClickListener(RightBingTextChatItemView.this::onContentLongClick);
        this.contentView.setOnLongClickListener(RightBingTextChatItemView.this::onContentTextLongClick);
        this.titleView.setOnLongClickListener(RightBingTextChatItemView.this::onTitleLongClick);
        this.jumpView.setOnLongClickListener(RightBingTextChatItemView.this::onJumpLongClick);

    }
}
