/*
 * Chat row for a received bing text message, shown on the left. It has an avatar, a name, a title
 * naming the sender, the text body, a jump link and an unread dot. bindMessage stores the message
 * and lets the base bind the avatar and select state. It then hands the sender title to
 * BingRoomManager and starts an asynchronous lookup of whether this bing is confirmed, which
 * toggles the dot. Clicks on the bubble, title, text or jump link all route to onMessageClick,
 * which toggles selection in select mode and otherwise opens the bing. Long presses on the same
 * views route to showContextMenu.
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
import androidx.annotation.Nullable;

import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.manager.BingRoomManager;
import com.selnotro.atwork.manager.model.MessageBuilder;
import com.selnotro.atwork.modules.chat.data.ChatCounter;
import com.selnotro.atwork.oct.R;

import java.util.UUID;

public class LeftBingTextChatItemView extends LeftBasicUserChatItemView {

    private View rootView;

    private LinearLayout contentRoot;
    private TextView titleView;
    private TextView contentView;
    private TextView jumpView;
    private ImageView dotView;
    private ImageView avatarView;
    private TextView nameView;
    private ImageView selectView;

    private BingTextMessage bingMessage;

    public LeftBingTextChatItemView(Context context) {
        super(context);
        // Views must be inflated before initListeners, which attaches handlers to them and,
        // through the base class, to the avatar.
        initViews();
        initListeners();
    }

    public LeftBingTextChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initListeners();
    }


    /**
     * The getters returning null tell the base class this layout has no subtitle, tag row,
     * emergency-confirm view or source view.
     */
    @Override
    protected TextView getSubTitleView() {
        return null;
    }

    @Override
    protected TextView getNameView() {
        return nameView;
    }

    @Override
    protected ImageView getAvatarView() {
        return avatarView;
    }

    @Nullable
    @Override
    public View getTagLinerLayout() {
        return null;
    }

    @Override
    protected TextView getConfirmEmergencyView() {
        return  null;
    }

    @Override
    protected ImageView getSelectView() {
        return selectView;
    }

    @Override
    @NonNull
    protected View getContentRootView() {
        return contentRoot;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return bingMessage;
    }

    @Override
    protected View getMessageRootView() {
        return rootView;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }

    @Override
    public void bindMessage(ChatPostMessage chatPostMessage) {
        // The field is set before super.bindMessage because the base's select-state update calls
        // getMessage() and passes the result to the click listener. The cast throws
        // ClassCastException for any other message type, so this row may only be bound to
        // BingTextMessage instances.
        this.bingMessage = (BingTextMessage) chatPostMessage;
        super.bindMessage(chatPostMessage);

        String discussionId;

        // Only a message sent to a discussion supplies a discussion id for the title; for any
        // other recipient type the builder gets null.
        if(ParticipantType.Discussion == bingMessage.mToType) {
            discussionId = bingMessage.to;
        } else {
            discussionId = null;
        }
        // The builder collects titleView as the target, the sender id and domain, the discussion
        // id and the receive-title format string, and BingRoomManager.bindSenderView receives all
        // of it.
        MessageBuilder messageBuilder = MessageBuilder.create()
                .setTextView(titleView)
                .setUserId(((PostTypeMessage) bingMessage).from)
                .setDomainId(bingMessage.mFromDomain)
                .setDiscussionId(discussionId)
                .setFormat(LoginUserLoader.getString(R.string.bing_msg_receive_title));
        BingRoomManager.getInstance().bindSenderView(messageBuilder);
        refreshBingStatus();

        contentView.setText(bingMessage.mContent);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        contentRoot.setOnClickListener(this::onContentClick);
        contentView.setOnClickListener(this::onTextClick);
        titleView.setOnClickListener(this::onTitleClick);
        jumpView.setOnClickListener(this::onJumpClick);

        contentRoot.setOnLongClickListener(this::onContentLongPress);
        contentView.setOnLongClickListener(this::onTextLongPress);
        titleView.setOnLongClickListener(this::onTitleLongPress);
        jumpView.setOnLongClickListener(this::onJumpLongPress);

    }


    /**
     * Drops a result whose tag no longer matches the dot's current tag. This happens when the row
     * was rebound to another message before the lookup answered. A confirmed bing hides the dot
     * and an unconfirmed one shows it.
     */
    private void updateDotVisibility(String tag, Boolean confirmed) {
        if(!tag.equals(dotView.getTag()))
            return;
        if(confirmed)
            dotView.setVisibility(GONE);
        else
            dotView.setVisibility(VISIBLE);
    }


    private boolean onTitleLongPress(View v) {
        return showContextMenu();
    }

    private boolean onTextLongPress(View v) {
        return showContextMenu();
    }

    private boolean onContentLongPress(View v) {
        return showContextMenu();
    }


    /**
     * Overrides View.showContextMenu. Outside select mode the anchor info from getAnchorInfo goes
     * to the long-click listener with the message, and true consumes the long press. In select
     * mode nothing is shown and false leaves the press unconsumed.
     */
    public boolean showContextMenu() {
        ChatCounter counter = getAnchorInfo();
        if(!selectMode) {
            chatItemLongClickListener.onBingPostLongClick(bingMessage, counter);
            return true;
        }
        return false;
    }

    private void onJumpClick(View v) {
        onMessageClick();
    }

    private void onTextClick(View v) {
        onMessageClick();
    }

    private void onContentClick(View v) {
        onMessageClick();
    }


    private void onTitleClick(View v) {
        onMessageClick();
    }


    /**
     * In select mode a tap only flips the message's select flag and refreshes the marker.
     * Otherwise the listener, if set, opens the bing.
     */
    private void onMessageClick() {
        if(selectMode) {
            bingMessage.select = !bingMessage.select;
            updateSelectState(bingMessage.select);
            return;
        }
        if(null != chatItemClickListener) {
            chatItemClickListener.onBingPostClick(bingMessage);
        }
    }

    private boolean onJumpLongPress(View v) {
        return showContextMenu();
    }

    private void initViews() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout to the row itself, so each lookup below
        // searches the row's own children.
        final View view = mInflater.inflate(R.layout.chat_left_bing_text_message, this);

        rootView = view.findViewById(R.id.rl_root);
        contentRoot = view.findViewById(R.id.ll_chat_left_content);
        avatarView = view.findViewById(R.id.chat_left_text_avatar);
        nameView = view.findViewById(R.id.chat_left_text_username);
        selectView = view.findViewById(R.id.left_text_select);
        titleView = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
        jumpView = view.findViewById(R.id.tv_click_jump);
        dotView = view.findViewById(R.id.iv_dot);
    }

    private void refreshBingStatus() {
        // A fresh random tag on each bind marks which request the dot currently belongs to; an
        // earlier request's answer then fails the tag check in updateDotVisibility.
        String tag = UUID.randomUUID().toString();
        dotView.setTag(tag);
        BingRoomManager.getInstance().isConfirmed(bingMessage.mBingId, confirmed -> {
           updateDotVisibility(tag, confirmed);
        });
    }

}
