/*
 * Base for chat rows that show a user's message with an avatar and a selection marker for
 * multi-select. Binding a message copies its select flag into the marker. While select mode is on,
 * taps on the avatar or the row toggle that flag. Every marker update also reports the message to
 * the click listener through onPostClick. onRefresh and onLoadComplete turn select mode on and off
 * and show or hide the marker. Subclasses supply the marker view and must call initListeners after
 * their views exist, since it reads getAvatarView.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.selnotro.atwork.chat.listener.ChatViewCallback;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.oct.R;

public abstract class BasicUserChatItemView extends BasicChatItemView implements ChatViewCallback {
    /**
     * True between onRefresh and onLoadComplete; while set, taps toggle the message's select flag
     * instead of opening anything.
     */
    protected boolean selectMode;

    public BasicUserChatItemView(Context context) {
        super(context);
    }

    public BasicUserChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindMessage(ChatPostMessage chatPostMessage) {
        super.bindMessage(chatPostMessage);
        updateSelectState(chatPostMessage.select);
    }


    /**
     * May return null; updateSelectState then skips both the icon change and the listener call.
     */
    protected abstract ImageView getSelectView();

    protected void initListeners() {
        getAvatarView().setOnClickListener(this::onAvatarClick);
        setOnClickListener(this::onItemClick);

    }

    private void onAvatarClick(View v) {
        // Avatar taps on messages whose sender is CALENDAR_HELPER do nothing at all, not even a
        // selection toggle.
        if ("CALENDAR_HELPER".equals(((PostTypeMessage) getMessage()).from)) {
            return;
        }
        // With no click listener there is nothing to open, so the tap falls back to toggling
        // selection, as in select mode.
        if (selectMode || chatItemClickListener == null) {
            getMessage().select = !getMessage().select;
            updateSelectState(getMessage().select);
            return;

        }

        // Messages from an App participant are not passed on as a link click.
        if (ParticipantType.App.equals(getMessage().mFromType)) return;

        chatItemClickListener.onLinkClick(((PostTypeMessage) getMessage()).from, getMessage().mFromDomain);
    }

    private void onItemClick(View v) {
        // The blank-area callback fires on every row tap, before the null-message check and
        // regardless of select mode.
        if (null != chatItemClickListener) {
            chatItemClickListener.onBlankAreaClick();
        }
        ChatPostMessage chatPostMessage = getMessage();
        if(null == chatPostMessage) return;
        if(selectMode) {
            chatPostMessage.select = !chatPostMessage.select;
            updateSelectState(chatPostMessage.select);
        }

    }

    protected void updateSelectState(boolean selection) {
        ImageView selectView = getSelectView();
        if (null == selectView) return;
        if (selection) {
            selectView.setImageResource(R.mipmap.w6s_skin_img_icon_selected);
        } else {
            selectView.setImageResource(R.mipmap.w6s_skin_img_icon_select_no_circular);
        }

        // Runs on every state update, including the one from bindMessage, so the listener hears of
        // each bound message and not only of user toggles.
        if(null != chatItemClickListener) {
            chatItemClickListener.onPostClick(getMessage());
        }
    }

    @Override
    public void onRefresh() {
        selectMode = true;
        getSelectView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadComplete() {
        getSelectView().setVisibility(View.GONE);
        selectMode = false;
    }

}
