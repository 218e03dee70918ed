/*
 * Displays a red-envelope message sent by the current user as a right-aligned chat row. Both
 * constructors inflate the layout into this view, cache its child views and then wire listeners.
 * The base class reaches those cached views through the overridden getters. bindMessage stores the
 * message as its red-envelope type, passes it to the embedded envelope view and shows the
 * check-detail link only for a self discussion envelope. Taps and long presses on the envelope
 * either act on selection when the inherited selectMode flag is set or go to the item listeners.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.redenvelope.helper.RedEnvelopeUtil;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.data.ChatCounter;
import com.selnotro.atwork.modules.wallet.activity.RedEnvelopeDetailActivity;
import com.selnotro.atwork.modules.wallet.component.RedEnvelopeInChatView;
import com.selnotro.atwork.oct.R;

public class RightRedEnvelopeChatItemView extends RightBasicUserChatItemView {
    private View messageRootView;
    private ImageView avatarView;
    private ImageView selectView;

    private RedEnvelopeInChatView redEnvelopeView;
    private TextView checkDetailView;

    private ChatSendStatusView chatSendStatusView;

    private RedEnvelopeChatMessage message;

    public RightRedEnvelopeChatItemView(Context context) {
        super(context);
        // initViews must come first, because initListeners attaches handlers to the views it looks
        // up, and those fields are null until then.
        initViews();
        initListeners();
    }

    public RightRedEnvelopeChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initListeners();
    }

    /**
     * This is the click handler of the envelope view, not of the avatar; it only delegates to
     * handleClick.
     */
    private void onAvatarClick(View v) {
        handleClick();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout to this view, so the lookups below
        // search its new children.
        View rootView = inflater.inflate(R.layout.chat_right_red_envelope, this);

        this.messageRootView = rootView.findViewById(R.id.rl_root);
        this.avatarView = rootView.findViewById(R.id.chat_right_red_envelope_avatar);
        this.selectView = rootView.findViewById(R.id.right_red_envelope_select);
        this.redEnvelopeView = rootView.findViewById(R.id.view_red_envelope_in_chat);
        this.checkDetailView = rootView.findViewById(R.id.tv_check_detail);
        this.chatSendStatusView = rootView.findViewById(R.id.chat_right_red_envelope_send_status);
    }


    @Override
    protected ImageView getAvatarView() {
        return avatarView;
    }

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return chatSendStatusView;
    }

    @Override
    @NonNull
    protected View getContentRootView() {
        // The content root is a field of the embedded envelope view, not a view looked up in this
        // layout.
        return redEnvelopeView.contentRoot;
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
        // This row has no message source view, so the base class receives null.
        return null;
    }

    @Override
    protected ImageView getSelectView() {
        return selectView;
    }

    @Override
    public void bindMessage(ChatPostMessage message) {
        super.bindMessage(message);
        // The base class binds the generic message first; the cast then throws if a non-envelope
        // message is bound here.
        this.message = (RedEnvelopeChatMessage) message;

        redEnvelopeView.bindMessage(this.message);
        // Both branches set visibility, so rebinding to another message never keeps the previous
        // state.
        if (RedEnvelopeUtil.isSelfDiscussionRedEnvelope(this.message)) {
            checkDetailView.setVisibility(VISIBLE);
        } else {
            checkDetailView.setVisibility(GONE);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        redEnvelopeView.setOnClickListener(this::onAvatarClick);
        redEnvelopeView.setOnLongClickListener(this::onLongClickContent);
        checkDetailView.setOnClickListener(this::onDetailClick);
    }

    private void handleClick() {
        // In select mode a tap flips message.select, for example from false to true, and refreshes
        // the select view instead of opening the envelope.
        if (selectMode) {
            message.select = !message.select;
            updateSelectState(message.select);
            return;
        }

        if (null != chatItemClickListener) {
            chatItemClickListener.onRedEnvelopeClick(message);
        }

    }

    private boolean handleLongPress() {
        ChatCounter anchorInfo = getAnchorInfo();

        // Returning false leaves the long press unconsumed while selecting.
        if (selectMode) {
            return false;
        }

        chatItemLongClickListener.onRedEnvelopeLongClick(message, anchorInfo);
        return true;
    }

    private boolean onLongClickContent(View view) {
        return handleLongPress();
    }

    private void onDetailClick(View v) {
        // Opens the detail screen for the bound message whether or not select mode is on.
        Intent intent = RedEnvelopeDetailActivity.newIntent(getContext(), message);
        getContext().startActivity(intent);
    }


}
