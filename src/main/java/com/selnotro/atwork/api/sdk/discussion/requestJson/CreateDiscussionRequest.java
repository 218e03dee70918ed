package com.selnotro.atwork.api.sdk.discussion.requestJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;

import java.util.List;

/**
 * The body of creating a discussion: its title, texts, members and, for a template discussion,
 * the template.
 */
public class CreateDiscussionRequest {

    @SerializedName("name")
    public String title;

    /** DiscussionManager.createDiscussion hands its remark on as the description, its notice as the remark. */
    @SerializedName("remark")
    public String description;

    @SerializedName("notice")
    public String remark;

    @SerializedName("members")
    public List<UserHandleInfo> members;

    @SerializedName("type")
    public String type;

    @SerializedName("template_id")
    public String templateId;

    @SerializedName("creator_id")
    public String creatorId;
}
