/*
 * Collects a template message's fields through chained setters and copies them onto a
 * TemplateMessage in populate, which also stamps it as a new outgoing message. Each subclass names
 * itself as T, so every setter returns the subclass, and supplies the body type through
 * getBodyType. Setters can be called in any order before populate, which reads whatever the fields
 * hold at that moment.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.template;

import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateMessage.TemplateContent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Builds a template message to send: its template, sender and receiver. */
public abstract class TemplateMessageBuilder<T extends TemplateMessageBuilder<T>> {

    protected String title;
    protected String summary;
    protected TemplateType templateType;
    protected String ringtone;
    protected String senderName;
    protected String senderAvatar;
    protected String to;
    protected String displayName;
    protected String displayAvatar;
    protected String toDomainId;
    protected String discussionId;
    /**
     * Defaults to a one-to-one user receiver; populate uses discussionId as the receiver only when
     * this is Discussion.
     */
    protected ParticipantType participantType = ParticipantType.User;
    /**
     * These lists start empty rather than null, so a message populated without setting them gets
     * empty lists.
     */
    protected List<List<TemplateContent>> contents = new ArrayList<>();
    protected List<TemplateMessage.TemplateData> dataList = new ArrayList<>();
    protected List<TemplateMessage.TemplateAction> actions = new ArrayList<>();

    /**
     * Becomes the message's mBodyType, which TemplateMessage.getChatBody writes out, falling back
     * to TemplateMeeting only when it is null.
     */
    protected abstract BodyType getBodyType();

    @SuppressWarnings("unchecked")
    private T self() {
        // The unchecked cast holds when each subclass passes itself as T, as in X extends
        // TemplateMessageBuilder<X>. Otherwise chained calls fail with a ClassCastException where
        // the result is used.
        return (T) this;
    }

    public T setTitle(String title) {
        this.title = title;
        return self();
    }

    public T setSummary(String summary) {
        this.summary = summary;
        return self();
    }

    public T setTemplateType(TemplateType templateType) {
        this.templateType = templateType;
        return self();
    }

    public T setRingtone(String ringtone) {
        this.ringtone = ringtone;
        return self();
    }

    public T setSenderName(String senderName) {
        this.senderName = senderName;
        return self();
    }

    public T setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
        return self();
    }

    public T setTo(String to) {
        this.to = to;
        return self();
    }

    /** The name the receiving chat shows for the message's session. */
    public T setDisplayName(String displayName) {
        this.displayName = displayName;
        return self();
    }

    public T setDisplayAvatar(String displayAvatar) {
        this.displayAvatar = displayAvatar;
        return self();
    }

    public T setToDomainId(String toDomainId) {
        this.toDomainId = toDomainId;
        return self();
    }

    public T setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
        return self();
    }

    public T setParticipantType(ParticipantType participantType) {
        this.participantType = participantType;
        return self();
    }

    public T setContents(List<List<TemplateContent>> contents) {
        this.contents = contents;
        return self();
    }

    public T setDataList(List<TemplateMessage.TemplateData> dataList) {
        this.dataList = dataList;
        return self();
    }

    public T setActions(List<TemplateMessage.TemplateAction> actions) {
        this.actions = actions;
        return self();
    }

    /** A new outgoing message to the receiver, with the template's fields. */
    protected void populate(TemplateMessage message) {
        // Each populate call stamps a new random delivery id and the current time with offset, so
        // two messages from one builder are separate sends.
        message.deliveryId = UUID.randomUUID().toString();
        message.deliveryTime = DateTimeUtil.getCurrentTimeWithOffset();
        message.mBodyType = getBodyType();
        message.chatSendType = ChatSendType.SENDER;
        message.chatStatus = ChatStatus.Sending;
        // For Discussion with discussionId "d1" and to "u1", the receiver is "d1". For Discussion
        // with no discussionId, or for any other type, it is "u1".
        message.to = ParticipantType.Discussion == participantType && null != discussionId ? discussionId : to;
        message.mToDomain = toDomainId;
        message.mToType = participantType;
        message.title = title;
        message.summary = summary;
        message.templateType = templateType;
        message.ringtone = ringtone;
        message.senderName = senderName;
        message.senderAvatar = senderAvatar;
        message.mDisplayName = displayName;
        message.mDisplayAvatar = displayAvatar;
        message.discussionId = discussionId;
        // The lists are handed over by reference, not copied. Messages populated from the same
        // builder share them, and later changes to a list show in each.
        message.templateContents = contents;
        message.templateDatas = dataList;
        message.templateActions = actions;
    }
}
