package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selnotro.atwork.chat.listener.ChatItemClickHost;
import com.selnotro.atwork.chat.listener.ChatItemClickListener;
import com.selnotro.atwork.chat.listener.ChatItemLongClickHost;
import com.selnotro.atwork.chat.listener.ChatItemLongClickListener;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.modules.chat.component.ChatDetailItemDataRefreshPayload;
import com.selnotro.atwork.modules.chat.component.ChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.BaseChatPresenter;
import com.selnotro.atwork.modules.chat.data.ChatCounter;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.utils.ChatMessageHelper;

import java.util.List;

/**
 * A row of the chat that shows one message: its sender's avatar, its source and its time (with the
 * read ticks of one's own message). Subclasses inflate their layout, name its views and show the
 * message's content; taps and long presses go to the listeners that the chat hands in.
 */
public abstract class BasicChatItemView extends FrameLayout implements ChatItemView, ChatItemClickHost, ChatItemLongClickHost {

    protected ChatItemClickListener chatItemClickListener;

    protected ChatItemLongClickListener chatItemLongClickListener;

    /** Shows the part of the message that rows of several kinds share (a quoted message, a file, images). */
    protected BaseChatPresenter presenter;

    public BasicChatItemView(Context context) {
        super(context);
    }

    public BasicChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract ImageView getAvatarView();

    protected abstract View getContentRootView();

    protected abstract ChatPostMessage getMessage();

    protected abstract View getMessageRootView();

    /** The message's source label; null where the row has none. */
    protected abstract MessageSourceView getMessageSourceView();

    /** The time and read-state area; null where the row has none. */
    protected MessageStatusBinder getSomeStatusView() {
        return null;
    }

    /** The view that holds all of the message's content, under which a note can be put. */
    @Nullable
    protected View getMessageRootTotalContent() {
        return null;
    }

    /** The highlight of the row that the chat was opened at. */
    protected Drawable getBlinkDrawable() {
        return null;
    }

    @Override
    public void bindMessage(ChatPostMessage chatPostMessage) {
        onBindStart();
        loadAvatar(chatPostMessage);
        MessageSourceView sourceView = getMessageSourceView();
        if (null != sourceView) {
            sourceView.bindSource(chatPostMessage);
        }
        bindSomeStatus(chatPostMessage);
        bindReferenced(chatPostMessage);
        onBindEnd();
    }

    protected void loadAvatar(ChatPostMessage chatPostMessage) {
        ImageView avatarView = getAvatarView();
        if (null != avatarView) {
            AvatarHelper.displayUserAvatar(avatarView, chatPostMessage.from, chatPostMessage.mFromDomain, true, true);
        }
    }

    /**
     * The presenter shows the message's content; the rows that quote a message override this to show
     * the quoted one instead.
     */
    protected void bindReferenced(ChatPostMessage chatPostMessage) {
        if (null != presenter) {
            presenter.bindMessage(chatPostMessage);
        }
    }

    protected void onBindStart() {
    }

    protected void onBindEnd() {
    }

    /** The send time, and for one's own sent message one tick (sent) or two (read). */
    private void bindSomeStatus(ChatPostMessage chatPostMessage) {
        MessageStatusBinder binder = getSomeStatusView();
        if (null == binder) {
            return;
        }
        binder.setMessage(chatPostMessage);
        TextView timeView = binder.getTimeView();
        if (null != timeView) {
            timeView.setText(DateTimeUtil.formatDate(chatPostMessage.deliveryTime, DateTimeUtil.getTimePattern(getContext())));
        }
        ImageView statusIcon = binder.getStatusIcon();
        if (null != statusIcon) {
            boolean sent = ChatMessageHelper.isSelfMessage(chatPostMessage) && ChatStatus.Sended == chatPostMessage.chatStatus;
            statusIcon.setVisibility(sent ? VISIBLE : GONE);
            statusIcon.setImageResource(ReadStatus.AbsolutelyRead == chatPostMessage.read ? binder.getDoubleTickRes() : binder.getSingleTickRes());
        }
        binder.updateOrientation();
    }

    /** What a long press hands on with the message. */
    protected ChatCounter getAnchorInfo() {
        return new ChatCounter();
    }

    /** Shows the message again. */
    protected void refreshItemView() {
        if (null != getMessage()) {
            bindMessage(getMessage());
        }
    }

    /** Shows the message's time and read state again. */
    protected void refreshItemStatus() {
        if (null != getMessage()) {
            bindSomeStatus(getMessage());
        }
    }

    @Override
    public void bindMessages(List<ChatPostMessage> chatPostMessages) {
    }

    /** A transfer's progress or end refreshes the status; anything else shows the message again. */
    @Override
    public void refreshWithPayloads(ChatPostMessage chatPostMessage, List<Object> payloads) {
        if (null != payloads && !payloads.isEmpty() && payloads.get(0) instanceof ChatDetailItemDataRefreshPayload) {
            refreshItemStatus();
            return;
        }
        bindMessage(chatPostMessage);
    }

    /** The row is taken off the screen. */
    protected void onDetach() {
    }

    /** The row is put back to be bound to another message. */
    protected void onRecycle() {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDetach();
    }

    @Override
    public void setChatItemClickListener(ChatItemClickListener chatItemClickListener) {
        this.chatItemClickListener = chatItemClickListener;
    }

    @Override
    public void setChatItemLongClickListener(ChatItemLongClickListener chatItemLongClickListener) {
        this.chatItemLongClickListener = chatItemLongClickListener;
    }
}
