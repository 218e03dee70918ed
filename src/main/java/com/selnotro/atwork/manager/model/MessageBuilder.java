package com.selnotro.atwork.manager.model;

import android.widget.TextView;

/**
 * A request to show a contact's name in a view: whose name (user id and domain, and the discussion or bing it is
 * read in), the view it goes into, and the text around it (a format whose first "%s" takes the name).
 * The screens build it under several names for each step; each name sets the same value.
 */
public class MessageBuilder {

    private static final String NAME_SLOT = "%s";

    private TextView textView;
    private String userId;
    private String domainId;
    private String discussionId;
    private String format;
    private String content;
    private String orgCode;
    private String conversationId;
    private String bingId;
    private String bingDomainId;

    public static MessageBuilder newBuilder() {
        return new MessageBuilder();
    }

    public static MessageBuilder newInstance() {
        return new MessageBuilder();
    }

    public static MessageBuilder obtain() {
        return new MessageBuilder();
    }

    public static MessageBuilder create() {
        return new MessageBuilder();
    }

    public static MessageBuilder newRequest() {
        return new MessageBuilder();
    }

    public static MessageBuilder builder() {
        return new MessageBuilder();
    }

    // the view the name goes into

    public MessageBuilder setTextView(TextView textView) {
        this.textView = textView;
        return this;
    }

    public MessageBuilder setNameView(TextView textView) {
        return setTextView(textView);
    }

    public MessageBuilder setTargetView(TextView textView) {
        return setTextView(textView);
    }

    public MessageBuilder setView(TextView textView) {
        return setTextView(textView);
    }

    public MessageBuilder bindTitle(TextView textView) {
        return setTextView(textView);
    }

    // whose name

    public MessageBuilder setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public MessageBuilder setId(String userId) {
        return setUserId(userId);
    }

    public MessageBuilder setFrom(String userId) {
        return setUserId(userId);
    }

    public MessageBuilder setSenderId(String userId) {
        return setUserId(userId);
    }

    public MessageBuilder withUserId(String userId) {
        return setUserId(userId);
    }

    public MessageBuilder userId(String userId) {
        return setUserId(userId);
    }

    public MessageBuilder setDomainId(String domainId) {
        this.domainId = domainId;
        return this;
    }

    public MessageBuilder setFromDomain(String domainId) {
        return setDomainId(domainId);
    }

    public MessageBuilder setSenderDomainId(String domainId) {
        return setDomainId(domainId);
    }

    public MessageBuilder withDomain(String domainId) {
        return setDomainId(domainId);
    }

    public MessageBuilder domainId(String domainId) {
        return setDomainId(domainId);
    }

    // the discussion the name is read in (its member nickname comes first there)

    public MessageBuilder setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
        return this;
    }

    public MessageBuilder withDiscussionId(String discussionId) {
        return setDiscussionId(discussionId);
    }

    public MessageBuilder discussionId(String discussionId) {
        return setDiscussionId(discussionId);
    }

    /** A message sent to a discussion: its receiver is the discussion. */
    public MessageBuilder setTo(String discussionId) {
        return setDiscussionId(discussionId);
    }

    public MessageBuilder setReceiverId(String discussionId) {
        return setDiscussionId(discussionId);
    }

    // the text around the name

    public MessageBuilder setFormat(String format) {
        this.format = format;
        return this;
    }

    public MessageBuilder setTemplate(String format) {
        return setFormat(format);
    }

    public MessageBuilder setTitleFormat(String format) {
        return setFormat(format);
    }

    public MessageBuilder setText(String format) {
        return setFormat(format);
    }

    public MessageBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public MessageBuilder setOrgCode(String orgCode) {
        this.orgCode = orgCode;
        return this;
    }

    public MessageBuilder setConversationId(String conversationId) {
        this.conversationId = conversationId;
        return this;
    }

    public MessageBuilder setBingId(String bingId) {
        this.bingId = bingId;
        return this;
    }

    public MessageBuilder setBingDomainId(String bingDomainId) {
        this.bingDomainId = bingDomainId;
        return this;
    }

    public TextView getTextView() {
        return textView;
    }

    public String getUserId() {
        return userId;
    }

    public String getDomainId() {
        return domainId;
    }

    public String getDiscussionId() {
        return discussionId;
    }

    public String getFormat() {
        return format;
    }

    public String getContent() {
        return content;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getBingId() {
        return bingId;
    }

    /** The text to show: the format with the name in its first "%s" (the name alone without a format). */
    public String buildText(String name) {
        String shown = null == name ? "" : name;
        if (null == format) {
            return shown;
        }
        int slot = format.indexOf(NAME_SLOT);
        if (0 > slot) {
            return format;
        }
        return format.substring(0, slot) + shown + format.substring(slot + NAME_SLOT.length());
    }
}
