/*
 * Turns wallet notify messages about a grabbed or rolled back envelope into chat notice messages
 * and hands each one to the chat session manager. When asked, it also sends the notice and
 * refreshes ChatMessageHelper. For grab notices, the session title is first set to a sentence
 * saying who grabbed whose envelope, with the current user shown by the localized you or self
 * strings.
 */
package com.selnotro.atwork.redenvelope;

import android.content.Context;

import com.selnotro.atwork.audio.voice.recorder.ChatMessageHelper;
import com.selnotro.atwork.infrastructure.model.chat.RedEnvelopeGrabNoticeChatMessage;
import com.selnotro.atwork.infrastructure.model.chat.RedEnvelopeRollbackNoticeChatMessage;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet.RedEnvelopeHandleNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet.RedEnvelopeRollbackNotifyMessage;
import com.selnotro.atwork.manager.model.MessageBuilder;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ChatMessageSender;
import com.selnotro.atwork.utils.ChatSessionUtil;

public class RedEnvelopeNoticeHelper {

    // Builds "<operator> grabbed <publisher>'s red envelope", using "you"/"self" for the current user
    private static String buildGrabNoticeText(Context context, RedEnvelopeGrabNoticeChatMessage grabNoticeChatMessage) {

        // There are four cases, on from (the publisher) and mOperatorId (the grabber). If both are
        // the current user, the names are you and self; if only the publisher is, a looked-up name
        // and you; if only the grabber is, you and a looked-up name; if neither is, two looked-up
        // names. Each lookup uses the user id, domain and the message's discussion id.
        String operatorName;
        String publisherName;
        if (User.isYou(context, grabNoticeChatMessage.from)) {
            if (User.isYou(context, grabNoticeChatMessage.mOperatorId)) {
                operatorName = context.getString(R.string.you);
                publisherName = context.getString(R.string.self);
            } else {
                MessageBuilder builder = MessageBuilder.builder()
                        .withUserId(grabNoticeChatMessage.mOperatorId)
                        .withDomain(grabNoticeChatMessage.mOperatorDomain)
                        .withDiscussionId(grabNoticeChatMessage.getDiscussionId());

                operatorName = ChatSessionUtil.getShowName(builder);
                publisherName = context.getString(R.string.you);
            }
        } else {
            if (User.isYou(context, grabNoticeChatMessage.mOperatorId)) {
                MessageBuilder publisherBuilder = MessageBuilder.builder()
                        .withUserId(grabNoticeChatMessage.from)
                        .withDomain(grabNoticeChatMessage.mFromDomain)
                        .withDiscussionId(grabNoticeChatMessage.getDiscussionId());

                operatorName = context.getString(R.string.you);
                publisherName = ChatSessionUtil.getShowName(publisherBuilder);

            } else {
                MessageBuilder builder = MessageBuilder.builder()
                        .withUserId(grabNoticeChatMessage.mOperatorId)
                        .withDomain(grabNoticeChatMessage.mOperatorDomain)
                        .withDiscussionId(grabNoticeChatMessage.getDiscussionId());

                MessageBuilder publisherBuilder = MessageBuilder.builder()
                        .withUserId(grabNoticeChatMessage.from)
                        .withDomain(grabNoticeChatMessage.mFromDomain)
                        .withDiscussionId(grabNoticeChatMessage.getDiscussionId());

                operatorName = ChatSessionUtil.getShowName(builder);
                publisherName = ChatSessionUtil.getShowName(publisherBuilder);

            }
        }


        // The format string takes the operator name first and the publisher name second.
        return context.getString(R.string.red_envelope_had_been_grabbed_chat_tip, operatorName, publisherName);
    }

    /**
     * The title is set before handleReceivedMessage so the session gets the finished text;
     * needSend is passed to that call and also decides whether the notice is sent and
     * ChatMessageHelper refreshed.
     */
    public static void sendGrabNotice(Context context, RedEnvelopeHandleNotifyMessage message, boolean needSend) {
        RedEnvelopeGrabNoticeChatMessage grabNoticeMessage = RedEnvelopeGrabNoticeChatMessage.newMessage(context, message);
        grabNoticeMessage.setSessionShowTitle(buildGrabNoticeText(context, grabNoticeMessage));
        ChatSessionManager.getInstance().handleReceivedMessage(grabNoticeMessage, needSend);

        if (needSend) {
            ChatMessageSender.sendMessage(grabNoticeMessage);
            ChatMessageHelper.refresh();
        }
    }

    /**
     * Same flow as sendGrabNotice but without a custom title: the rollback notice goes to
     * handleReceivedMessage with needSend, and is sent with a refresh only when needSend is true.
     */
    public static void sendRollbackNotice(Context context, RedEnvelopeRollbackNotifyMessage message, boolean needSend) {
        RedEnvelopeRollbackNoticeChatMessage rollbackNoticeChatMessage = RedEnvelopeRollbackNoticeChatMessage.newMessage(context, message);
        ChatSessionManager.getInstance().handleReceivedMessage(rollbackNoticeChatMessage, needSend);

        if (needSend) {
            ChatMessageSender.sendMessage(rollbackNoticeChatMessage);
            ChatMessageHelper.refresh();
        }
    }

}
