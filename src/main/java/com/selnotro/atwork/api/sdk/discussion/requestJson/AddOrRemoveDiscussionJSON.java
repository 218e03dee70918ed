/*
 * Builds the member-change bodies for a discussion: each factory sets ops to one of the three
 * constants and fills members, and only the QR variant also sets inviter and qrKey, which stay
 * null otherwise.
 */
package com.selnotro.atwork.api.sdk.discussion.requestJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of changing a discussion's members: add these, remove these, or join by a QR code
 * (the member who shared it, the one joining and the code's key).
 */
public class AddOrRemoveDiscussionJSON {

    public static final String ADD = "add";
    public static final String REMOVE = "remove";
    public static final String QR_JOIN = "qr_join";

    @SerializedName("ops")
    public String ops;

    /**
     * Starts as an empty list so each factory can add to it without a null check.
     */
    @SerializedName("members")
    public List<UserHandleInfo> members = new ArrayList<>();

    @SerializedName("inviter")
    public UserHandleInfo inviter;

    @SerializedName("qr_key")
    public String qrKey;

    public static AddOrRemoveDiscussionJSON createAddRequest(List<UserHandleInfo> members) {
        AddOrRemoveDiscussionJSON json = new AddOrRemoveDiscussionJSON();
        json.ops = ADD;
        // Copies the caller's entries into the fresh list; a null argument makes ArrayList.addAll
        // throw.
        json.members.addAll(members);
        return json;
    }

    public static AddOrRemoveDiscussionJSON createRemoveRequest(ShowListItem item) {
        // Removal needs only the identity: user id and domain id come from the list item, and
        // every other UserHandleInfo field stays unset.
        UserHandleInfo member = new UserHandleInfo();
        member.userId = item.getId();
        member.domainId = item.getDomainId();
        AddOrRemoveDiscussionJSON json = new AddOrRemoveDiscussionJSON();
        json.ops = REMOVE;
        json.members.add(member);
        return json;
    }

    public static AddOrRemoveDiscussionJSON createQrJoinRequest(User inviter, UserHandleInfo joiner, String qrKey) {
        // The inviter is likewise reduced to user id and domain id, while the joiner is added as
        // given.
        UserHandleInfo inviterInfo = new UserHandleInfo();
        inviterInfo.userId = inviter.userId;
        inviterInfo.domainId = inviter.domainId;
        AddOrRemoveDiscussionJSON json = new AddOrRemoveDiscussionJSON();
        json.ops = QR_JOIN;
        json.inviter = inviterInfo;
        json.members.add(joiner);
        json.qrKey = qrKey;
        return json;
    }
}
