/*
 * Reads and writes a share message whose share_message part changes shape with share_type.
 * parseChatBody reads share_type, turns share_message into one JSON string and picks the target
 * class: LocationBody, ScheduleItem, ArticleItem, or LinkShareBody for anything else. getChatBody
 * makes the same choice in reverse. A link is kept in mArticleItem and converted to and from
 * LinkShareBody only at the body boundary, so getContent, the search string and the vote helpers
 * all read the link from mArticleItem.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.io.Serializable;
import java.util.Map;

/**
 * A shared item in a chat: a link, a location, a business card, an organization invite or a
 * schedule invite. The share type names which body the message carries.
 */
public class ShareChatMessage extends ChatPostMessage {

    public static final String SHARE_TYPE = "share_type";
    public static final String SHARE_MESSAGE = "share_message";

    /** The url parameter that marks a link as a poll (vote) page. */
    private static final String VOTE_URL_MARK = "w6s_url_source=vote";

    /**
     * Values are compared through toString() with equalsIgnoreCase, so "loc" or "LOC" in a body
     * both match Loc.
     */
    public enum ShareType {
        Link, Loc, BusinessCard, OrgInviteBody, ScheduleInvite
    }

    /**
     * Kept as the raw string rather than the enum, so a type this class doesn't know still
     * round-trips and lands in the link branch.
     */
    @Expose
    @SerializedName("share_type")
    public String mShareType;

    @Expose
    @SerializedName("content")
    public String mContent;

    /**
     * Holds the content of business card and org invite shares, and the copied fields of a link
     * share.
     */
    @Expose
    public ArticleItem mArticleItem = new ArticleItem();

    @Expose
    public LinkShareBody mLinkShareBody = new LinkShareBody();

    @Expose
    public LocationBody mLocationBody = new LocationBody();

    /** The shared schedule, for share type ScheduleInvite; else null. */
    @Expose
    public ScheduleItem mScheduleItem;

    /**
     * The factories may overwrite this default with the bodyType they are given.
     */
    public ShareChatMessage() {
        mBodyType = BodyType.Share;
    }

    /** A schedule as a share message carries it: a copy of its sent fields. */
    public static ScheduleItem newScheduleItem(SchedulesListData schedule) {
        Gson gson = new Gson();
        // Serializes the schedule with a plain Gson and reads the result back as ScheduleItem,
        // which gives a separate object of the subclass type holding only the fields Gson writes.
        return gson.fromJson(gson.toJson(schedule), ScheduleItem.class);
    }

    /** A share of a schedule from the login user; the transfer screen picks whom it goes to. */
    public static ShareChatMessage newSendShareMessage(android.content.Context context, ScheduleItem item, BodyType bodyType, ShareType shareType) {
        ShareChatMessage message = new ShareChatMessage();
        // buildSenderInfo runs first, so the fields set after it take precedence over anything it
        // fills.
        message.buildSenderInfo(context);
        message.mBodyType = bodyType;
        message.mShareType = shareType.toString();
        message.mScheduleItem = item;
        return message;
    }

    /** A share of the article from the sender named here (the login user). */
    public static ShareChatMessage newSendShareMessage(android.content.Context context, ArticleItem item, String from, String fromDomain,
                                                       String myName, String myAvatar, com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType fromType,
                                                       BodyType bodyType, ShareType shareType) {
        ShareChatMessage message = new ShareChatMessage();
        // The explicit sender fields below are set after buildSenderInfo, so the values passed in
        // replace what it filled.
        message.buildSenderInfo(context);
        message.from = from;
        message.mFromDomain = fromDomain;
        message.mMyName = myName;
        message.mMyAvatar = myAvatar;
        message.mFromType = fromType;
        message.mBodyType = bodyType;
        message.mShareType = shareType.toString();
        message.mArticleItem = item;
        return message;
    }

    /** Makes this a new message from the sender to the receiver (the user), sent now. */
    public void reGenerate(android.content.Context context, String from, String to, String toDomain,
                           com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType fromType,
                           com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType toType, BodyType bodyType,
                           String orgId, com.selnotro.atwork.infrastructure.model.user.User receiver, String myName, String myAvatar) {
        // initSendMessage runs first and takes the receiver's show name as the display name, so
        // receiver must be non-null. The sender fields set after it replace its values.
        initSendMessage(context, to, toDomain, toType, bodyType, orgId, receiver.getShowName(), false);
        this.from = from;
        mFromType = fromType;
        mMyName = myName;
        mMyAvatar = myAvatar;
    }

    public static ShareChatMessage getShareChatMessageFromJson(Map<String, Object> jsonMap) {
        ShareChatMessage message = new ShareChatMessage();
        message.parseChatBody(jsonMap);
        return message;
    }

    @Override
    protected void parseChatBody(Map<String, Object> message) {
        // The envelope is parsed first; a body that isn't a map stops parsing and leaves the share
        // type null and the default article, link and location objects.
        super.parseChatBody(message);
        if (!(message.get(BODY) instanceof Map)) {
            return;
        }
        Map<String, Object> chatBody = (Map<String, Object>) message.get(BODY);
        initChatTypeMessageValue(chatBody);
        // Forced to Share whatever the envelope held, because only share bodies reach this method.
        mBodyType = BodyType.Share;
        mShareType = getString(chatBody, SHARE_TYPE);
        mContent = getString(chatBody, "content");
        Object shareMessage = chatBody.get(SHARE_MESSAGE);
        // Without share_message, only the share type and content are set.
        if (null == shareMessage) {
            return;
        }
        Gson gson = new Gson();
        // share_message can arrive as a JSON string or as an already parsed map; both become one
        // string, so each fromJson call below handles either form.
        String json = shareMessage instanceof String ? (String) shareMessage : gson.toJson(shareMessage);
        if (ShareType.Loc.toString().equalsIgnoreCase(mShareType)) {
            mLocationBody = gson.fromJson(json, LocationBody.class);
            return;
        }
        if (ShareType.ScheduleInvite.toString().equalsIgnoreCase(mShareType)) {
            mScheduleItem = gson.fromJson(json, ScheduleItem.class);
            return;
        }
        if (ShareType.BusinessCard.toString().equalsIgnoreCase(mShareType) || ShareType.OrgInviteBody.toString().equalsIgnoreCase(mShareType)) {
            mArticleItem = gson.fromJson(json, ArticleItem.class);
            return;
        }
        // Reached by Link and also by a null or unknown share type. Keys absent from the JSON keep
        // LinkShareBody's "" defaults.
        mLinkShareBody = gson.fromJson(json, LinkShareBody.class);
        // The link is copied into mArticleItem so every reader goes through one object; the field
        // pairs here mirror the ones in getChatBody.
        mArticleItem.title = mLinkShareBody.mTitle;
        mArticleItem.url = mLinkShareBody.mUrl;
        mArticleItem.mCoverUrl = mLinkShareBody.mAvatar;
        mArticleItem.summary = mLinkShareBody.mSummary;
    }

    /** The shared link or article. */
    public ArticleItem getContent() {
        return mArticleItem;
    }

    public String getShareType() {
        return mShareType;
    }

    public boolean isShareLinkType() {
        // Only an explicit Link type counts here, although parsing also treats a null or unknown
        // type as a link.
        return ShareType.Link.toString().equalsIgnoreCase(mShareType);
    }

    /** A link share whose url carries the poll marker that vote links get. */
    public boolean isVoteUrl() {
        // A plain substring test on the whole url: a url ending in
        // "?w6s_url_source=vote&poll_id=7" is a vote.
        return isShareLinkType() && null != mArticleItem.url && mArticleItem.url.contains(VOTE_URL_MARK);
    }

    /** The poll id a vote link carries in its "poll_id" parameter; "" for other links. */
    public String getVoteId() {
        if (!isVoteUrl()) {
            return "";
        }
        // For that example the parameter gives "7"; a vote url without poll_id gives null, which
        // is returned as "".
        String voteId = android.net.Uri.parse(mArticleItem.url).getQueryParameter("poll_id");
        return null == voteId ? "" : voteId;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.Share;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = newChatBody();
        body.put(SHARE_TYPE, mShareType);
        // Same branch order as parseChatBody. A ScheduleInvite with a null item matches none of
        // the first three branches and is sent as a link body.
        if (ShareType.Loc.toString().equalsIgnoreCase(mShareType)) {
            body.put(SHARE_MESSAGE, mLocationBody);
        } else if (ShareType.ScheduleInvite.toString().equalsIgnoreCase(mShareType) && null != mScheduleItem) {
            body.put(SHARE_MESSAGE, mScheduleItem);
        } else if (ShareType.BusinessCard.toString().equalsIgnoreCase(mShareType) || ShareType.OrgInviteBody.toString().equalsIgnoreCase(mShareType)) {
            body.put(SHARE_MESSAGE, mArticleItem);
        } else {
            // The link body is rebuilt from mArticleItem on each call, so the article item's
            // current fields are sent rather than mLinkShareBody.
            LinkShareBody link = new LinkShareBody();
            link.mTitle = mArticleItem.title;
            link.mUrl = mArticleItem.url;
            link.mAvatar = mArticleItem.mCoverUrl;
            link.mSummary = mArticleItem.summary;
            body.put(SHARE_MESSAGE, link);
        }
        return body;
    }

    @Override
    public String getSearchAbleString() {
        if (ShareType.Loc.toString().equalsIgnoreCase(mShareType)) {
            // Name and address joined by a space: "Park" and "Main St" give "Park Main St".
            return mLocationBody.mName + " " + mLocationBody.mAddress;
        }
        if (ShareType.BusinessCard.toString().equalsIgnoreCase(mShareType)) {
            return null == mArticleItem.businessCardName ? "" : mArticleItem.businessCardName;
        }
        return null == mArticleItem.title ? "" : mArticleItem.title;
    }

    @Override
    public String getSessionShowTitle() {
        // A null type shows as Link: a null type with the title "News" gives "[Link]News", and
        // type "Loc" gives "[Loc]Park Main St".
        return "[" + (null == mShareType ? ShareType.Link.toString() : mShareType) + "]" + getSearchAbleString();
    }

    /** The body of a link share. */
    public static class LinkShareBody implements Serializable {
        @Expose
        @SerializedName("title")
        public String mTitle = "";

        @Expose
        @SerializedName("url")
        public String mUrl = "";

        @Expose
        @SerializedName("avatar")
        public String mAvatar = "";

        @Expose
        @SerializedName("summary")
        public String mSummary = "";
    }

    /** The body of a location share. */
    public static class LocationBody implements Serializable {
        @Expose
        @SerializedName("name")
        public String mName = "";

        @Expose
        @SerializedName("address")
        public String mAddress = "";

        @Expose
        @SerializedName("latitude")
        public double mLatitude;

        @Expose
        @SerializedName("longitude")
        public double mLongitude;
    }
}
