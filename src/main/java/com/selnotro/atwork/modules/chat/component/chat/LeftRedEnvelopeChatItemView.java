/*
 * Shows a received red-envelope chat message as a list item. The constructors inflate the layout
 * and pass its views to the base class through the getter overrides, then set click and long-click
 * handlers on the embedded envelope view. bindMessage stores the message cast to
 * RedEnvelopeChatMessage and forwards it to the envelope view, so the handlers act on whichever
 * message was bound last. In select mode a tap flips the message's select flag and a long press is
 * not consumed; otherwise each gesture goes to the base class listeners.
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

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.modules.chat.data.ChatCounter;
import com.selnotro.atwork.modules.wallet.component.RedEnvelopeInChatView;
import com.selnotro.atwork.oct.R;

public class LeftRedEnvelopeChatItemView extends LeftBasicUserChatItemView {

    /**
     * Assigned only in bindMessage; onContentClick and handleLongClick read it.
     */
    private RedEnvelopeChatMessage message;

    private ImageView avatarView;
    private TextView nameView;
    private TextView subTitleView;
    private ImageView selectView;
    private RedEnvelopeInChatView redEnvelopeView;
    private View messageRootView;
    private LinearLayout tagLinearLayout;

    public LeftRedEnvelopeChatItemView(Context context) {
        super(context);
        // Must run before initListeners, which attaches listeners to redEnvelopeView.
        initViews();
        initListeners();
    }

    public LeftRedEnvelopeChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initListeners();
    }

    private void initViews() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the parent attaches the layout to this item, so the findViewById
        // calls below return its children.
        View v = mInflater.inflate(R.layout.chat_left_red_envelope, this);

        messageRootView = v.findViewById(R.id.rl_root);
        avatarView = v.findViewById(R.id.chat_left_red_envelope_avatar);
        nameView = v.findViewById(R.id.chat_left_red_envelope_username);
        subTitleView = v.findViewById(R.id.chat_left_red_envelope_sub_title);
        selectView = v.findViewById(R.id.left_red_envelope_select);
        redEnvelopeView = v.findViewById(R.id.view_red_envelope_in_chat);
        tagLinearLayout = v.findViewById(R.id.ll_tags);
    }

    private void onContentClick(){
        if (selectMode) {
            // toggle the selection state before notifying the select view
            boolean select = message.select;
            message.select = !select;

            updateSelectState(!select);
        } else {
            if (null != chatItemClickListener) {
                chatItemClickListener.onRedEnvelopeClick(message);
            }
        }
    }

    private boolean handleLongClick() {
        // The anchor info is fetched before the mode check and handed to the long-click listener
        // together with the message.
        ChatCounter chatCounter = getAnchorInfo();
        if (selectMode) {
            // Returning false leaves the long press unconsumed in select mode, so it is not
            // reported as handled.
            return false;
        } else {
            chatItemLongClickListener.onRedEnvelopeLongClick(message, chatCounter);
            return true;
        }
    }

    private void onClick(View v) {
        onContentClick();
    }

    private boolean onLongClick(View view) {
        return handleLongClick();
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        // This layout has no message source view or emergency confirmation view, so both getters
        // return null.
        return null;
    }

    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    @Override
    protected TextView getSubTitleView() {
        return this.subTitleView;
    }

    @Override
    protected ImageView getSelectView() {
        return this.selectView;
    }

    @Override
    protected ImageView getAvatarView() {
        return this.avatarView;
    }

    @Override
    protected TextView getNameView() {
        return this.nameView;
    }

    @Override
    protected View getMessageRootView() {
        return messageRootView;
    }

    @NonNull
    @Override
    protected View getContentRootView() {
        // The content root belongs to the embedded envelope view, not to this item's own layout.
        return redEnvelopeView.contentRoot;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return message;
    }

    @Override
    public View getTagLinerLayout() {
        return this.tagLinearLayout;
    }

    @Override
    public void bindMessage(ChatPostMessage message) {
        super.bindMessage(message);

        // Any other ChatPostMessage subtype fails this cast with a ClassCastException; super
        // receives the uncast message first.
        this.message = (RedEnvelopeChatMessage) message;
        redEnvelopeView.bindMessage(this.message);
    }

    @Override
    protected void initListeners() {
        // The base listeners are attached first; the envelope view then gets handlers that route
        // through onClick and onLongClick to the select-mode checks.
        super.initListeners();

        this.redEnvelopeView.setOnClickListener(v -> onClick(v));
        this.redEnvelopeView.setOnLongClickListener(view -> onLongClick(view));

    }
}
