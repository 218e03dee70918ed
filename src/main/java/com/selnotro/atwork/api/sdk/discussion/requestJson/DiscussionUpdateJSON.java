/*
 * Copies the five editable fields of a Discussion into an update body, each under the same JSON
 * key the discussion uses.
 */
package com.selnotro.atwork.api.sdk.discussion.requestJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;

/**
 * The body of updating a discussion: the fields a member may change.
 */
public class DiscussionUpdateJSON {

    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public String type;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("notice")
    public String notice;

    @SerializedName("remark")
    public String remark;

    /**
     * Takes the values as they are, nulls included; a null discussion throws when its name is
     * read.
     */
    public static DiscussionUpdateJSON create(Discussion discussion) {
        DiscussionUpdateJSON json = new DiscussionUpdateJSON();
        json.name = discussion.name;
        json.type = discussion.type;
        json.avatar = discussion.avatar;
        json.notice = discussion.notice;
        json.remark = discussion.remark;
        return json;
    }
}
