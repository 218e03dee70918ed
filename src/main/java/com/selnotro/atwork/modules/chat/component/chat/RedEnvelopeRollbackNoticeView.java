/*
 * A chat row that renders a red-envelope rollback notice: the delivery time, the formatted amount,
 * whether the envelope was sent to a discussion or to a user, and a source line naming that
 * conversation. bindMessage fills the fixed fields, then picks a source path by conversation type.
 * Each path uses the stored conversation name when there is one. Otherwise it resolves the name
 * asynchronously, through DiscussionManager for discussions or through a MessageBuilder passed to
 * ChatSessionUtil for users. The sourceView tag is the state that ties an asynchronous discussion
 * result to the binding that requested it.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnotro.atwork.api.sdk.discussion.DiscussionSettingsHelper;
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader;
import com.selnotro.atwork.discussion.template.DiscussionManager;
import com.selnotro.atwork.redenvelope.helper.RedEnvelopeUtil;
import com.selnotro.atwork.infrastructure.model.chat.RedEnvelopeRollbackNoticeChatMessage;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.model.MessageBuilder;
import com.selnotro.atwork.modules.chat.component.ChatItemView;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ChatSessionUtil;
import com.selnotro.atwork.utils.ErrorHandleUtil;

import java.util.List;
import java.util.UUID;

public class RedEnvelopeRollbackNoticeView extends LinearLayout implements ChatItemView {

    private TextView timeView;
    private TextView moneyView;
    private TextView typeView;
    private TextView sourceView;

    private RedEnvelopeRollbackNoticeChatMessage chatMessage;

    public RedEnvelopeRollbackNoticeView(Context context) {
        super(context);
        this.initViews();
    }

    public RedEnvelopeRollbackNoticeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.chat_red_envelope_rollback, this);
        timeView = layout.findViewById(R.id.tv_time);
        moneyView = layout.findViewById(R.id.tv_money);
        typeView = layout.findViewById(R.id.tv_type);
        sourceView = layout.findViewById(R.id.tv_source);

    }

    private void showDiscussionSource() {
        if(!StringUtils.isEmpty(chatMessage.mConversationName)){
            // Clearing the tag invalidates any discussion lookup still pending from an earlier
            // binding of this view, so a late result cannot overwrite the name set here.
            sourceView.setTag(null);
            this.sourceView.setText(LoginUserLoader.getString(R.string.send_receiver_red_envelope, chatMessage.mConversationName));
            return;
        }

        // the tag guards against a recycled view receiving a late result
        String tag = UUID.randomUUID().toString();
        sourceView.setTag(tag);
        DiscussionManager.getInstance().getDiscussion(getContext(), chatMessage.mConversationId, new DiscussionSettingsHelper.DiscussionCallback() {
            @Override
            public void onDiscussion(@NonNull Discussion discussion) {

                // Example: the view is bound to discussion A with tag t1, then rebound to
                // discussion B with tag t2 before A's result arrives. A's callback then compares
                // t1 with t2, finds no match and drops its name. Until a matching result arrives,
                // the source text keeps its previous content.
                if(tag.equals(sourceView.getTag())) {
                    sourceView.setText(LoginUserLoader.getString(R.string.send_receiver_red_envelope, discussion.name));
                }

            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                // On failure the source text is left as it was and the error goes to the shared
                // handler. The tag stays set, so a later success for this same request could still
                // write.
                ErrorHandleUtil.handleError(errorCode, errorMsg);
            }
        });

    }

    private void showUserSource() {
        if(!StringUtils.isEmpty(chatMessage.mConversationName)){
            // This has the same effect as in the discussion path: a stored name wins, and clearing
            // the tag stops a pending discussion result from replacing it.
            sourceView.setTag(null);
            this.sourceView.setText(LoginUserLoader.getString(R.string.send_receiver_red_envelope, chatMessage.mConversationName));
            return;
        }

        // The template is the same string resource that the branch above formats with a name. Here
        // it is passed unformatted, so the builder can insert the user name it resolves for this
        // conversation and domain.
        MessageBuilder messageBuilder = MessageBuilder.newBuilder()
                .setUserId(chatMessage.mConversationId)
                .setDomainId(chatMessage.mTransactionDomainId)
                .setTargetView(this.sourceView)
                .setTemplate(LoginUserLoader.getString(R.string.send_receiver_red_envelope));
        ChatSessionUtil.showUserName(messageBuilder);
    }

    public String getMsgId() {
        return this.chatMessage.deliveryId;
    }

    @Override
    public void bindMessage(ChatPostMessage chatPostMessage) {
        chatMessage = (RedEnvelopeRollbackNoticeChatMessage) chatPostMessage;

        // The delivery time is formatted with a date-time pattern chosen for the current context,
        // not with a fixed format.
        this.timeView.setText(DateTimeUtil.formatDate(chatMessage.deliveryTime, DateTimeUtil.getDateTimeFormatPattern(getContext())));
        this.moneyView.setText(RedEnvelopeUtil.formatMoney(chatMessage.mTransactionAmount));
        // Conversation types other than Discussion and User set neither typeView nor sourceView. A
        // reused row of such a type keeps the text from its previous binding.
        if(ParticipantType.Discussion == chatMessage.mConversationType) {
            this.typeView.setText(R.string.discussion_red_envelope);
            showDiscussionSource();

        } else  if(ParticipantType.User == chatMessage.mConversationType) {
            this.typeView.setText(R.string.user_red_envelope);
            showUserSource();
        }
    }

    @Override
    public void bindMessages(List<ChatPostMessage> datas) {

    }

    @Override
    public void refreshWithPayloads(ChatPostMessage chatPostMessage, List<Object> payloads) {

    }
}
