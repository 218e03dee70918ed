/*
 * An organization record that Gson fills, that moves between screens as a Parcel, and that lists
 * as a ShowListItem with its org code as id and its logo as avatar. writeToParcel and the Parcel
 * constructor must keep the same sixteen-value order. getNameI18n picks the name for the app's
 * language, belongsTo compares relationship with the login user id, and compareTo orders
 * organizations by sortOrder, then org code. The static helpers turn a list of organizations into
 * their org codes.
 */
package com.selnotro.atwork.infrastructure.model.orgization;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.LocaleUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * An organization the login user has joined or follows, known by its org code. relationship holds
 * the user its login relationship (type 1) is kept for. Organizations sort by sortOrder, then by
 * org code.
 */
public class Organization implements ShowListItem, Comparable<Organization> {

    @SerializedName("id")
    public String id;

    @SerializedName("org_code")
    public String orgCode;

    @SerializedName("domain_id")
    public String domainId;

    @SerializedName("name")
    public String name;

    @SerializedName("en_name")
    public String enName;

    @SerializedName("tw_name")
    public String twName;

    @SerializedName("pinyin")
    public String pinyin;

    @SerializedName("logo")
    public String logo;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("avatar_url")
    public String avatarUrl;

    @SerializedName("banner")
    public String banner;

    @SerializedName("owner")
    public String owner;

    @SerializedName("sort_order")
    public int sortOrder;

    @SerializedName("create_time")
    public long createTime;

    /**
     * Has no SerializedName, so Gson's default naming maps it under its field name; belongsTo
     * compares it with the login user id.
     */
    public String relationship;

    /**
     * Transient, so Gson skips it, but it is parcelled as an int, so selection survives passing
     * through a Parcel.
     */
    public transient boolean selected;

    public Organization() {
    }

    /**
     * Reads the values in the exact order writeToParcel writes them; a change to one side alone
     * shifts every later value.
     */
    protected Organization(Parcel in) {
        id = in.readString();
        orgCode = in.readString();
        domainId = in.readString();
        name = in.readString();
        enName = in.readString();
        twName = in.readString();
        pinyin = in.readString();
        logo = in.readString();
        avatar = in.readString();
        avatarUrl = in.readString();
        banner = in.readString();
        owner = in.readString();
        sortOrder = in.readInt();
        createTime = in.readLong();
        relationship = in.readString();
        selected = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(orgCode);
        dest.writeString(domainId);
        dest.writeString(name);
        dest.writeString(enName);
        dest.writeString(twName);
        dest.writeString(pinyin);
        dest.writeString(logo);
        dest.writeString(avatar);
        dest.writeString(avatarUrl);
        dest.writeString(banner);
        dest.writeString(owner);
        dest.writeInt(sortOrder);
        dest.writeLong(createTime);
        dest.writeString(relationship);
        dest.writeInt(selected ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Organization> CREATOR = new Creator<Organization>() {
        @Override
        public Organization createFromParcel(Parcel in) {
            return new Organization(in);
        }

        @Override
        public Organization[] newArray(int size) {
            return new Organization[size];
        }
    };

    /**
     * The name in the app's language: English or traditional Chinese when that name is set, else
     * the default name.
     */
    public String getNameI18n(Context context) {
        // The locale is read first because the Chinese branch needs its country to tell mainland
        // China from other regions.
        Locale locale = LocaleUtil.getCurrentLocale(context);
        // Outside Chinese the English name wins when it is set; for example, an English locale
        // with an empty enName falls back to name.
        if (!LocaleUtil.isChinese(context)) {
            return TextUtils.isEmpty(enName) ? name : enName;
        }
        // In Chinese, any country other than CN, such as TW or HK, takes twName when it is set;
        // zh_CN, or an empty twName, gives the default name.
        if (!"CN".equalsIgnoreCase(locale.getCountry()) && !TextUtils.isEmpty(twName)) {
            return twName;
        }
        return name;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getIdentifier() {
        return orgCode;
    }

    /**
     * Whether this organization is one the login user is logged in to.
     */
    public boolean belongsTo(Context context) {
        // An empty or null relationship is false before the lookup; otherwise it must equal the
        // login user id exactly.
        return !TextUtils.isEmpty(relationship) && relationship.equals(LoginUserInfo.getInstance().getLoginUserId(context));
    }

    /**
     * Keeps the list's order and adds null codes as they are; a null list throws
     * NullPointerException in the loop.
     */
    public static ArrayList<String> getOrgCodeList(List<Organization> organizations) {
        ArrayList<String> orgCodes = new ArrayList<>();
        for (Organization organization : organizations) {
            orgCodes.add(organization.orgCode);
        }
        return orgCodes;
    }

    /**
     * Gives the same list as getOrgCodeList, typed as a List.
     */
    public static List<String> getOrgCodes(List<Organization> organizations) {
        return getOrgCodeList(organizations);
    }

    @Override
    public int compareTo(Organization other) {
        // Compares rather than subtracts, so values far apart, such as Integer.MIN_VALUE against
        // 1, cannot overflow into the wrong sign; for example, 1 against 2 gives -1.
        if (sortOrder != other.sortOrder) {
            return sortOrder < other.sortOrder ? -1 : 1;
        }
        // Equal sortOrder falls back to org code order; String.valueOf turns a null code into
        // "null", so it compares instead of throwing; for example, "A01" sorts before "B02".
        return String.valueOf(orgCode).compareTo(String.valueOf(other.orgCode));
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getTitlePinyin() {
        return pinyin;
    }

    @Override
    public String getTitleI18n(Context context) {
        return getNameI18n(context);
    }

    @Override
    public String getParticipantTitle() {
        return name;
    }

    @Override
    public String getInfo() {
        return "";
    }

    @Override
    public String getAvatar() {
        return logo;
    }

    @Override
    public String getDomainId() {
        return domainId;
    }

    /**
     * The list id is the org code, not the id field, the same value getIdentifier returns.
     */
    @Override
    public String getId() {
        return orgCode;
    }

    @Override
    public String getStatus() {
        return "";
    }

    @Override
    public void select(boolean checked) {
        selected = checked;
    }

    @Override
    public boolean isSelect() {
        return selected;
    }
}
