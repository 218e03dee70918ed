/*
 * Renders one voice bing message as a chat row: the constructors inflate the layout and then
 * attach listeners, and bindMessage fills the sender title and the duration label for each
 * message. Taps on the content area, duration, title or jump label all go through handleClick,
 * which toggles selection in select mode or otherwise passes the message to chatItemClickListener.
 * Long presses go through handleLongClick, which forwards the message with its anchor info to
 * chatItemLongClickListener only outside select mode. The getter overrides hand this row's views
 * and message to RightBasicUserChatItemView.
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
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingVoiceMessage;
import com.selnotro.atwork.manager.BingRoomManager;
import com.selnotro.atwork.manager.model.MessageBuilder;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.data.ChatCounter;
import com.selnotro.atwork.oct.R;

public class RightBingVoiceChatItemView extends RightBasicUserChatItemView {

    /**
     * Set by bindMessage; the click and long-click handlers read it, so they rely on a message
     * having been bound first.
     */
    private BingVoiceMessage bingMessage;

    private ImageView avatarView;

    private ImageView selectView;

    private TextView titleView;

    private LinearLayout contentRootView;

    private TextView voiceView;

    private TextView clickJumpView;

    private View messageRootView;

    public RightBingVoiceChatItemView(Context context) {
        super(context);
        // Views must be looked up before initListeners runs, because it attaches listeners to
        // these fields.
        inflateViews();
        initListeners();
    }

    public RightBingVoiceChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews();
        initListeners();
    }


    private void onAvatarClick(View v) {
        handleClick();
    }

    private void inflateViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with this view as the parent, so the layout's views become its children and are
        // found below through itemView.
        View itemView = inflater.inflate(R.layout.chat_right_bing_voice_message, RightBingVoiceChatItemView.this);
        messageRootView = itemView.findViewById(R.id.rl_root);
        contentRootView = itemView.findViewById(R.id.ll_chat_right_content);

        avatarView = itemView.findViewById(R.id.chat_right_text_avatar);
        selectView = itemView.findViewById(R.id.right_text_select);
        titleView = itemView.findViewById(R.id.tv_title);
        voiceView = itemView.findViewById(R.id.tv_voice);
        clickJumpView = itemView.findViewById(R.id.tv_click_jump);
    }

    private void onItemClick(View v) {
        handleClick();
    }

    private void handleClick() {
        // In select mode a tap toggles the message's selection instead of opening it. Outside
        // select mode, a tap does nothing when no chatItemClickListener is set.
        if (selectMode) {
            bingMessage.select = !bingMessage.select;
            updateSelectState(bingMessage.select);
        } else {
            if (chatItemClickListener != null) {
                chatItemClickListener.onBingPostClick(bingMessage);
            }
        }
    }

    private void onTitleClick(View v) {
        handleClick();
    }

    private void onClickJumpClick(View v) {
        handleClick();
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // All four views route taps to handleClick and long presses to handleLongClick, so the
        // whole bubble acts as one target.
        contentRootView.setOnClickListener(v -> onAvatarClick(v));
        voiceView.setOnClickListener(v -> onItemClick(v));
        titleView.setOnClickListener(v -> onTitleClick(v));
        clickJumpView.setOnClickListener(v -> onClickJumpClick(v));

        contentRootView.setOnLongClickListener(v -> onContentLongClick(v));
        voiceView.setOnLongClickListener(v -> onVoiceLongClick(v));
        titleView.setOnLongClickListener(v -> onTitleLongClick(v));
        clickJumpView.setOnLongClickListener(v -> onClickJumpLongClick(v));
    }

    private boolean onContentLongClick(View v) {
        return handleLongClick();
    }

    private boolean onVoiceLongClick(View v) {
        return handleLongClick();
    }

    private boolean onTitleLongClick(View v) {
        return handleLongClick();
    }

    private boolean onClickJumpLongClick(View v) {
        return handleLongClick();
    }

    private boolean handleLongClick() {
        ChatCounter anchorInfo = getAnchorInfo();
        // Outside select mode the press is reported and true consumes it. In select mode false
        // leaves it unconsumed, so the view goes on to deliver it as a tap on release, which
        // toggles selection in handleClick.
        if (!selectMode) {
            chatItemLongClickListener.onBingPostLongClick(bingMessage, anchorInfo);
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void bindMessage(ChatPostMessage message) {
        super.bindMessage(message);

        // The cast throws ClassCastException for any other message type, so this view must be
        // bound only with BingVoiceMessage instances.
        this.bingMessage = (BingVoiceMessage) message;

        // A discussion id is passed only when the message was sent to a discussion; for any other
        // recipient type it stays null.
        String discussionId = null;
        if (ParticipantType.Discussion == bingMessage.mToType) {
            discussionId = bingMessage.to;
        }

        // Collects titleView as the name view, the sender's user and domain ids, the discussion id
        // and the title format, all handed to BingRoomManager.bindSenderView.
        MessageBuilder messageBuilder = MessageBuilder.newBuilder()
                .setNameView(titleView)
                .setUserId(((PostTypeMessage) bingMessage).from)
                .setDomainId(bingMessage.mFromDomain)
                .setDiscussionId(discussionId)
                .setTitleFormat(LoginUserLoader.getString(R.string.bing_msg_receive_title));

        BingRoomManager.getInstance().bindSenderView(messageBuilder);

        voiceView.setText(bingMessage.getShowDuration());
    }

    @Override
    protected ImageView getAvatarView() {
        return avatarView;
    }

    /**
     * This layout has no source label or send-status view, so both getters return null.
     */
    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return null;
    }

    @NonNull
    @Override
    protected View getContentRootView() {
        return contentRootView;
    }

    @Override
    protected ImageView getSelectView() {
        return selectView;
    }

    /**
     * Returns the message from the last bindMessage call, or null before any bind.
     */
    @Override
    protected ChatPostMessage getMessage() {
        return bingMessage;
    }

    @Override
    protected View getMessageRootView() {
        return messageRootView;
    }
}
