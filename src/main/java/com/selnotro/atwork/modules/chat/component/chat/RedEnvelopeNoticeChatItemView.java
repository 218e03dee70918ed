/*
 * A chat list row for a red-envelope grabbed notice. It inflates a layout with a single text view
 * and, on bind, shows the message's session title there. Only bindMessage does work; the batch and
 * payload-refresh hooks of ChatItemView are empty, so any change to the row needs a full rebind.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.model.chat.RedEnvelopeGrabNoticeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.chat.component.ChatItemView;
import com.selnotro.atwork.oct.R;

import java.util.List;

public class RedEnvelopeNoticeChatItemView extends RelativeLayout implements ChatItemView {

    /**
     * Holds the last bound message and is null until bindMessage runs. Calling getMsgId before the
     * first bind throws a NullPointerException.
     */
    public RedEnvelopeGrabNoticeChatMessage chatMessage;
    private TextView noticeText;

    public RedEnvelopeNoticeChatItemView(Context context) {
        super(context);
        initViews();
    }

    public RedEnvelopeNoticeChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.chat_red_envelope_grabbed_notice_message, this);
        noticeText = layout.findViewById(R.id.tv_notice);

    }

    public String getMsgId() {
        return chatMessage.deliveryId;
    }

    @Override
    public void bindMessage(ChatPostMessage chatPostMessage) {
        // The cast requires that only RedEnvelopeGrabNoticeChatMessage instances are routed to
        // this row. Any other ChatPostMessage subtype throws a ClassCastException here, before any
        // text is set.
        chatMessage = (RedEnvelopeGrabNoticeChatMessage) chatPostMessage;
        noticeText.setText(chatMessage.mSessionShowTitle);

    }

    @Override
    public void bindMessages(List<ChatPostMessage> datas) {

    }

    @Override
    public void refreshWithPayloads(ChatPostMessage chatPostMessage, List<Object> payloads) {

    }
}
