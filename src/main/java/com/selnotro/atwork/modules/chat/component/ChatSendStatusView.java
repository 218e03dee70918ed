/*
 * Shows a chat message's send state as a progress spinner, a fail icon or a warning icon, or shows
 * nothing, and lets a tap on the icon hand the message back to a resend listener.
 * setChatPostMessage stores the message and maps its chatStatus to one of four visibility states.
 * The click handler reads that same stored message and listener, so setChatPostMessage and
 * setReSendListener must both run before the icon can be tapped. The spinner tint comes from the
 * skin's secondary color, once at construction and again on each applySkin.
 */
package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.velbevan.workplus.skin.theme.handler.setup.view.SkinAware;
import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.selnotro.atwork.callback.ChatPostListener;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.oct.R;

public class ChatSendStatusView extends LinearLayout implements SkinAware {
    private ProgressBar sendProgress;
    private ImageView failIcon;
    /**
     * Captured from the inflated layout before any setImageResource call, so showNotSent can
     * restore the original fail icon after showRejected has swapped it.
     */
    private Drawable defaultFailDrawable;

    private ChatPostMessage chatPostMessage;

    private ChatPostListener reSendListener;

    /**
     * Order matters: children exist only after inflation, and bindListeners needs failIcon already
     * looked up.
     */
    public ChatSendStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        initViews();
        bindListeners();
    }

    private void initViews() {
        sendProgress = findViewById(R.id.send_message_progress);
        failIcon = findViewById(R.id.send_message_fail);
        defaultFailDrawable = failIcon.getDrawable();

        sendProgress.setVisibility(GONE);
        updateProgressTint();
    }

    private void inflateLayout() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.component_send, this);
    }

    private void onFailIconClick(View view) {
        // Rejected messages also show an icon, but tapping it does nothing; every other status
        // that shows the icon reaches the listener.
        if(ChatStatus.Reject == chatPostMessage.chatStatus){
            return;
        }
        reSendListener.onChatPostMessage(chatPostMessage);
    }

    /**
     * A status outside these four leaves the spinner and icon exactly as the previous message left
     * them.
     */
    private void refreshStatus() {
        if (ChatStatus.Sending.equals(chatPostMessage.chatStatus)) {
            showSending();
        } else if (ChatStatus.Sended.equals(chatPostMessage.chatStatus)) {
            showSent();
        } else if (ChatStatus.Not_Send.equals(chatPostMessage.chatStatus)) {
            showNotSent();
        } else if(ChatStatus.Reject.equals(chatPostMessage.chatStatus)){
            showRejected();
        }
    }

    /**
     * The indeterminate tint colors the spinning animation, and the color is resolved through the
     * skin so a theme change can recolor it.
     */
    private void updateProgressTint() {
        ColorStateList colorStateList = SkinResources.getColorStateList(getContext(), R.color.skin_secondary);
        sendProgress.setIndeterminateTintList(colorStateList);
    }

    private void bindListeners() {
        failIcon.setOnClickListener(this::onFailIconClick);
    }


    /**
     * The drawable is reset because this view may have shown the rejected warning for an earlier
     * message.
     */
    private void showNotSent() {
        failIcon.setImageDrawable(defaultFailDrawable);
        sendProgress.setVisibility(GONE);
        failIcon.setVisibility(VISIBLE);
    }

    private void showRejected() {
        failIcon.setImageResource(R.mipmap.icon_warn_in_chat_view);
        sendProgress.setVisibility(GONE);
        failIcon.setVisibility(VISIBLE);
    }

    private void showSending() {
        sendProgress.setVisibility(VISIBLE);
        failIcon.setVisibility(GONE);
    }

    @Override
    public void applySkin() {
        updateProgressTint();
    }

    public void showSent() {
        sendProgress.setVisibility(GONE);
        failIcon.setVisibility(GONE);
    }


    public void setChatPostMessage(ChatPostMessage chatPostMessage) {
        this.chatPostMessage = chatPostMessage;
        refreshStatus();
    }

    public void setReSendListener(ChatPostListener reSendListener) {
        this.reSendListener = reSendListener;
    }
}
