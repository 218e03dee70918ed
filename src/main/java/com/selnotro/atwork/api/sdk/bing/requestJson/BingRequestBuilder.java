/*
 * Collects a bing's fields through chained setters, and the builder itself is the object Gson
 * turns into the post body. When the Gson instance honours @Expose, only the exposed fields are
 * written, which keeps textMode out of the JSON. The list fields start as empty ArrayLists, so a
 * bing built without members, hyperlinks or attachments sends empty arrays. The setters store the
 * caller's own list, so later changes to that list show up in the body.
 */
package com.selnotro.atwork.api.sdk.bing.requestJson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;

import java.util.ArrayList;
import java.util.List;

/**
 * A new bing as it is posted: its sender, the members it goes to, where it was sent from (a
 * discussion or users), its content type and its body. Only the exposed fields are sent; whether
 * the screen was in text mode stays on the device.
 */
public class BingRequestBuilder {

    @Expose
    @SerializedName("sender_id")
    private String senderId;

    @Expose
    @SerializedName("domain_id")
    private String domainId;

    @Expose
    @SerializedName("sender_type")
    private String senderType;

    /**
     * setMemberIds replaces this list and does not merge with it. Passing null there makes
     * member_ids null, which a Gson without serializeNulls leaves out of the body.
     */
    @Expose
    @SerializedName("member_ids")
    private List<String> memberIds = new ArrayList<>();

    @Expose
    @SerializedName("content_type")
    private String contentType;

    @Expose
    @SerializedName("target_type")
    private String targetType;

    @Expose
    @SerializedName("target_id")
    private String targetId;

    @Expose
    @SerializedName("target_domain_id")
    private String targetDomainId;

    /**
     * This field is public as well as assigned by setSenderInfo, so callers can fill it in place.
     * It is nested whole as the body object, and its own exposed fields decide what it contains.
     */
    @Expose
    @SerializedName("body")
    public BingSenderInfoBuilder body;

    @Expose
    @SerializedName("hyperlinks")
    private List<BingHyperlink> hyperlinks = new ArrayList<>();

    @Expose
    @SerializedName("attachments")
    private List<BingAttachment> attachments = new ArrayList<>();

    private boolean textMode;

    public static BingRequestBuilder create() {
        return new BingRequestBuilder();
    }

    public BingRequestBuilder setSenderId(String senderId) {
        this.senderId = senderId;
        return this;
    }

    public BingRequestBuilder setDomainId(String domainId) {
        this.domainId = domainId;
        return this;
    }

    public BingRequestBuilder setSenderType(String senderType) {
        this.senderType = senderType;
        return this;
    }

    public BingRequestBuilder setMemberIds(List<String> memberIds) {
        this.memberIds = memberIds;
        return this;
    }

    public BingRequestBuilder setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public BingRequestBuilder setTargetType(String targetType) {
        this.targetType = targetType;
        return this;
    }

    public BingRequestBuilder setTargetId(String targetId) {
        this.targetId = targetId;
        return this;
    }

    public BingRequestBuilder setTargetDomainId(String targetDomainId) {
        this.targetDomainId = targetDomainId;
        return this;
    }

    public BingRequestBuilder setSenderInfo(BingSenderInfoBuilder senderInfo) {
        this.body = senderInfo;
        return this;
    }

    public BingRequestBuilder setTextMode(boolean textMode) {
        this.textMode = textMode;
        return this;
    }

    public BingRequestBuilder setHyperlinks(List<BingHyperlink> hyperlinks) {
        this.hyperlinks = hyperlinks;
        return this;
    }

    public BingRequestBuilder setAttachments(List<BingAttachment> attachments) {
        this.attachments = attachments;
        return this;
    }

    public boolean isTextMode() {
        return textMode;
    }
}
