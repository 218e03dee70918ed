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

    @SerializedName("notice")
    public String description;

    @SerializedName("remark")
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
