package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.manager.model.MessageBuilder;
import com.selnotro.atwork.utils.ChatSessionUtil;

/**
 * A message another sent (left side): its sender's name over the content, and in an emergency
 * message not yet confirmed, the confirm view where the row has one.
 */
public abstract class LeftBasicUserChatItemView extends BasicUserChatItemView {

    public LeftBasicUserChatItemView(Context context) {
        super(context);
    }

    public LeftBasicUserChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract TextView getNameView();

    protected abstract TextView getSubTitleView();

    /** The confirm of an emergency message; null where the row has none. */
    protected abstract TextView getConfirmEmergencyView();

    /** The message's tags; null where the row has none. */
    @Nullable
    public abstract View getTagLinerLayout();

    @Override
    public void bindMessage(ChatPostMessage chatPostMessage) {
        super.bindMessage(chatPostMessage);
        TextView nameView = getNameView();
        if (null != nameView) {
            MessageBuilder builder = MessageBuilder.newBuilder().setTextView(nameView)
                    .setUserId(chatPostMessage.from).setDomainId(chatPostMessage.mFromDomain);
            if (ParticipantType.Discussion.equals(chatPostMessage.mToType)) {
                builder.setDiscussionId(chatPostMessage.to);
            }
            ChatSessionUtil.showName(builder);
        }
        TextView confirmView = getConfirmEmergencyView();
        if (null != confirmView) {
            confirmView.setVisibility(chatPostMessage.isEmergency() && !chatPostMessage.emergencyConfirmed ? VISIBLE : GONE);
        }
    }
}
