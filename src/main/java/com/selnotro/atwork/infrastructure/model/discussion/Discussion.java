package com.selnotro.atwork.infrastructure.model.discussion;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature;
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag;
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A group chat: its name and avatar, its owner and members, and the org it belongs to when it
 * is an org (internal) discussion.
 */
public class Discussion implements ShowListItem {

    @SerializedName("discussion_id")
    public String discussionId = "";

    @SerializedName("name")
    public String name = "";

    @SerializedName("avatar")
    public String avatar = "";

    /** MemberType.orgType / internalOrgType / templateType, or empty for a plain group. */
    @SerializedName("type")
    public String type = "";

    @SerializedName("org_id")
    public String orgId = "";

    @SerializedName("remark")
    public String remark = "";

    @SerializedName("notice")
    public String notice = "";

    @SerializedName("label")
    public String label = "";

    @SerializedName("todo_enabled")
    public boolean todoEnabled = true;

    @SerializedName("owner")
    public DiscussionOwner owner;

    @SerializedName("members")
    public List<DiscussionMember> members = new ArrayList<>();

    /** The template the discussion was made from, with its features; null for a plain group. */
    @SerializedName("template")
    public DiscussionTemplate template;

    public transient boolean selected;

    /** The name's pinyin and initials, as a name change tells them. */
    public transient String pinyin;
    public transient String initial;

    /** When the notice (notice) was last changed, and by whom, as the notice message told. */
    public transient long noticeDeliveryTime;
    public transient DiscussionOperator noticeOperator;

    /** The notice's time (noticeDeliveryTime), its text and the members, as the notices name them. */
    public long getNoticeTime() {
        return noticeDeliveryTime;
    }

    public String getMNotice() {
        return notice;
    }

    public List<DiscussionMember> getMMemberList() {
        return members;
    }

    /** The members as contacts (users or employees where known), in the members' order. */
    public transient List<ShowListItem> memberContacts = new ArrayList<>();

    /** The entries the chat shows for the discussion (its template's and its todos'). */
    public transient List<DiscussionFeature> features = new ArrayList<>();

    /** The member tags (identities) shown with the discussion; the identity screen is started without them. */
    public transient List<DiscussionMemberTag> identities = new ArrayList<>();

    /** The list's state of the discussion; "0" is none, and a list keeps the one it had. */
    public transient String state = "0";

    public Discussion() {
    }

    protected Discussion(Parcel in) {
        discussionId = in.readString();
        name = in.readString();
        avatar = in.readString();
        type = in.readString();
        orgId = in.readString();
        remark = in.readString();
        notice = in.readString();
        label = in.readString();
        todoEnabled = 1 == in.readByte();
        owner = in.readParcelable(DiscussionOwner.class.getClassLoader());
        members = in.createTypedArrayList(DiscussionMember.CREATOR);
        selected = 1 == in.readByte();
        template = in.readParcelable(DiscussionTemplate.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(discussionId);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(type);
        dest.writeString(orgId);
        dest.writeString(remark);
        dest.writeString(notice);
        dest.writeString(label);
        dest.writeByte((byte) (todoEnabled ? 1 : 0));
        dest.writeParcelable(owner, flags);
        dest.writeTypedList(members);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeParcelable(template, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Discussion> CREATOR = new Creator<Discussion>() {
        @Override
        public Discussion createFromParcel(Parcel in) {
            return new Discussion(in);
        }

        @Override
        public Discussion[] newArray(int size) {
            return new Discussion[size];
        }
    };

    /** The identity its template gives it (the template's label), as the identity screen edits it. */
    public DiscussionLabel getI18nEntity() {
        return new DiscussionLabel(null == template ? null : template.getLabel());
    }

    /** An org discussion: its members are employees of one org. */
    public boolean isInternal() {
        return MemberType.orgType.equals(type) || MemberType.internalOrgType.equals(type);
    }

    /** An org's discussion comes before plain groups in the contact list. */
    public boolean isPrioritized() {
        return isInternal();
    }

    public boolean isOrgDiscussion() {
        return isInternal();
    }

    public boolean isEmployeeDiscussion() {
        return isInternal();
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgCode() {
        return orgId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isTodoEnabled(Context context) {
        return todoEnabled;
    }

    public boolean isMember(String userId) {
        for (DiscussionMember member : members) {
            if (TextUtils.equals(userId, member.userId)) {
                return true;
            }
        }
        return false;
    }

    /** The owner manages the discussion. */
    public boolean canManage(Context context) {
        return null != owner && TextUtils.equals(owner.userId, LoginUserInfo.getInstance().getLoginUserId(context));
    }

    public List<String> getMemberIds() {
        List<String> ids = new ArrayList<>();
        for (DiscussionMember member : members) {
            ids.add(member.userId);
        }
        return ids;
    }

    /** Takes the users' (or employees') names and avatars into the members of the same id. */
    public void setEmployees(List<? extends ShowListItem> users) {
        if (null == users) {
            return;
        }
        List<ShowListItem> contacts = new ArrayList<>();
        for (DiscussionMember member : members) {
            ShowListItem contact = member;
            for (ShowListItem user : users) {
                if (TextUtils.equals(member.userId, user.getId())) {
                    member.name = user.getTitle();
                    member.avatar = user.getAvatar();
                    contact = user;
                }
            }
            contacts.add(contact);
        }
        memberContacts = contacts;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getTitlePinyin() {
        return PinyinUtils.toPinyin(name).toLowerCase();
    }

    @Override
    public String getTitleI18n(Context context) {
        return name;
    }

    @Override
    public String getParticipantTitle() {
        return name;
    }

    @Override
    public String getInfo() {
        return notice;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getDomainId() {
        return null == owner ? "" : owner.domainId;
    }

    @Override
    public String getId() {
        return discussionId;
    }

    @Override
    public String getStatus() {
        return "";
    }

    /** Picks the discussion, or drops it when it was picked. */
    public void select() {
        selected = !selected;
    }

    @Override
    public void select(boolean checked) {
        selected = checked;
    }

    @Override
    public boolean isSelect() {
        return selected;
    }

    /** Two discussions are the same group when their ids are. */
    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Discussion && TextUtils.equals(discussionId, ((Discussion) o).discussionId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(discussionId);
    }

    /** Discussions are listed by name. */
    public String getSortKey() {
        return name;
    }
}
