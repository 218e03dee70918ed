package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A shared article: its page, title, summary and cover.
 */
public class ArticleItem implements Serializable {

    /** How the article's page is shown. */
    public enum DisplayMode {
        NORMAL, FULL_SCREEN
    }

    /** The article's id on the server (its page is at AtworkConfig.ARTICLE_URL_PREFIX + id). */
    public String id;

    public DisplayMode displayMode;

    public String url;

    public String title;

    public String summary;

    public String mCoverUrl;

    public String coverMediaId;

    public String contentSource;

    /** How a share of the article may be forwarded on; the colleague circle's share page takes it. */
    public String mForwardMode = "";

    /** A shared contact card (share type BusinessCard): the contact shared. */
    @SerializedName("user_id")
    public String mShareUserId;

    @SerializedName("domain_id")
    public String mShareDomainId;

    @SerializedName("avatar")
    public String mShareUserAvatar = "";

    @SerializedName("name")
    public String businessCardName;

    @SerializedName("gender")
    public String mShareUserGender;

    @SerializedName("job_title")
    public String mShareUserJobTitle;

    @SerializedName("signature")
    public String mShareUserSignature;

    /** An invitation to an organization (share type OrgInviteBody): the organization. */
    @SerializedName("org_name")
    public String mOrgName;

    @SerializedName("org_avatar")
    public String mOrgAvatar;

    /** An invitation's text and who sent it (share type OrgInviteBody). */
    @SerializedName("description")
    public String mDescription;

    @SerializedName("inviter_name")
    public String mOrgInviterName;

    /** Makes this an invitation to the organization. */
    public void setOrgInviteData(com.selnotro.atwork.infrastructure.model.orgization.Organization organization) {
        mOrgName = organization.name;
        mOrgAvatar = organization.logo;
    }

    /** Makes this the card of the user, with the job of the employee record shown (may be null). */
    public void setBusinessCardData(com.selnotro.atwork.infrastructure.model.user.User user,
                                    com.selnotro.atwork.infrastructure.model.Employee employee) {
        mShareUserId = user.userId;
        mShareDomainId = user.domainId;
        mShareUserAvatar = null == user.avatar ? "" : user.avatar;
        businessCardName = user.getShowName();
        mShareUserGender = user.gender;
        mShareUserSignature = user.getSignature();
        mShareUserJobTitle = null == employee ? "" : employee.getPositionThreeShowStr();
    }
}
