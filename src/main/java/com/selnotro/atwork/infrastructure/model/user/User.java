/*
 * A user record that Gson fills from the server, that moves between screens as a Parcel, and that
 * lists as a ShowListItem under its show name. getShowName picks name, then nickname, then
 * username, and that choice feeds the list titles, the pinyin that prepare fills in and the order
 * compareTo gives. Static helpers check ids against the login user from LoginUserInfo and turn
 * user collections into id lists. Equality and hashing use only userId and domainId, and selection
 * is parcelled but skipped by Gson.
 */
package com.selnotro.atwork.infrastructure.model.user;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.utils.PinyinUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * A user of the domain: the contact shown in lists, chats and profiles.
 */
public class User implements ShowListItem, Comparable<User> {

    public static final String STATUS_INITIALIZED = "INITIALIZED";
    public static final String STATUS_ACTIVATED = "ACTIVATED";

    /**
     * Expose marks the fields that a Gson built with excludeFieldsWithoutExposeAnnotation reads
     * and writes; fields without it, such as online, canChat and notifyEnabled, are left out by
     * such a Gson.
     */
    @Expose
    @SerializedName("user_id")
    public String userId = "";

    @Expose
    @SerializedName("domain_id")
    public String domainId = "";

    @Expose
    @SerializedName("username")
    public String username = "";

    /** The username under the key older web pages read (UserAuthPlugin_Old copies it in). */
    public String legacyUsername;

    @Expose
    @SerializedName("name")
    public String name = "";

    @Expose
    @SerializedName("nickname")
    public String nickname = "";

    @Expose
    @SerializedName("avatar")
    public String avatar = "";

    @Expose
    @SerializedName("phone")
    public String phone = "";

    @Expose
    @SerializedName("email")
    public String email = "";

    @Expose
    @SerializedName("gender")
    public String gender = "";

    @Expose
    @SerializedName("birthday")
    public String birthday = "";

    @Expose
    @SerializedName("signature")
    public String signature = "";

    @Expose
    @SerializedName("status")
    public String status = "";

    /**
     * Defaults to true, so a user whose data has no online value shows as online; it is not
     * parcelled, so a user read back from a Parcel is online again.
     */
    @SerializedName("online")
    public boolean online = true;

    @Expose
    @SerializedName("pinyin")
    public String pinyin = "";

    @Expose
    @SerializedName("initial")
    public String initial = "";

    @Expose
    @SerializedName("first_letter")
    public String firstLetter = "";

    @Expose
    @SerializedName("face_id")
    public String mFaceId = "";

    @Expose
    @SerializedName("face_bio_enabled")
    public boolean mFaceBioEnabled;

    @Expose
    @SerializedName("face_agreement_signed")
    public boolean mFaceAgreementSigned;

    @Expose
    @SerializedName("login_type")
    public String loginType = "";


    @SerializedName("profile_content")
    public String profileContent = "";

    /** Whether the login user may chat with this user. */
    @SerializedName("can_chat")
    public boolean canChat = true;

    @SerializedName("host")
    public String host;

    @SerializedName("port")
    public String port;

    @SerializedName("cert")
    public String cert;

    @SerializedName("version")
    public long version;

    /** Whether messages from this user notify; on unless the server says otherwise. */
    @SerializedName("notify_enabled")
    public boolean notifyEnabled = true;

    public transient boolean selected;

    public User() {
    }

    /**
     * Reads fourteen strings and the selected byte in writeToParcel's order; every other field,
     * such as canChat, notifyEnabled, version and the face fields, keeps its initializer value
     * after a round trip.
     */
    protected User(Parcel in) {
        userId = in.readString();
        domainId = in.readString();
        username = in.readString();
        name = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        phone = in.readString();
        email = in.readString();
        gender = in.readString();
        birthday = in.readString();
        signature = in.readString();
        status = in.readString();
        pinyin = in.readString();
        initial = in.readString();
        // Only the byte 1 reads as selected, which is what writeToParcel writes for true.
        selected = 1 == in.readByte();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(domainId);
        dest.writeString(username);
        dest.writeString(name);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(gender);
        dest.writeString(birthday);
        dest.writeString(signature);
        dest.writeString(status);
        dest.writeString(pinyin);
        dest.writeString(initial);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    // ---------------------------------------------------------------- who is who

    /** True when the id is the logged-in user's. */
    public static boolean isCurrentUser(Context context, String userId) {
        // An empty or null id is never the current user; otherwise it must equal the login id
        // exactly, case included.
        return !TextUtils.isEmpty(userId) && userId.equals(LoginUserInfo.getInstance().getLoginUserId(context));
    }

    /**
     * isLoginUser, isYou and isLocalUser all return isCurrentUser's answer.
     */
    public static boolean isLoginUser(Context context, String userId) {
        return isCurrentUser(context, userId);
    }

    public static boolean isYou(Context context, String userId) {
        return isCurrentUser(context, userId);
    }

    public static boolean isLocalUser(Context context, String userId) {
        return isCurrentUser(context, userId);
    }

    /** A user id that can be looked up: not empty. */
    public static boolean isUserValid(Context context, String userId) {
        // The context is not used; only emptiness is checked, so any non-empty string passes.
        return !TextUtils.isEmpty(userId);
    }

    /** A user past the INITIALIZED state that a user made but never logged in is in. */
    public static boolean isInitialized(String status) {
        // True for every status except INITIALIZED in any case, so a null, empty or unknown status
        // counts as initialized; for example, "initialized" gives false and "ACTIVATED" gives
        // true.
        return !STATUS_INITIALIZED.equalsIgnoreCase(status);
    }

    /** Whether the user is online, as the server tells with the user's details. */
    public boolean isOnline() {
        return online;
    }

    public boolean isInitialized() {
        return isInitialized(status);
    }

    /**
     * A null collection gives an empty list; otherwise the ids follow the collection's iteration
     * order, null ids included.
     */
    public static ArrayList<String> toUserIds(Collection<? extends User> users) {
        ArrayList<String> ids = new ArrayList<>();
        if (null != users) {
            for (User user : users) {
                ids.add(user.userId);
            }
        }
        return ids;
    }

    /**
     * Gives the same list as toUserIds, typed as a List.
     */
    public static List<String> toIds(Collection<? extends User> users) {
        return toUserIds(users);
    }

    /** A user the server really holds: it has an id. */
    public boolean isValid() {
        return null != userId && !userId.isEmpty();
    }

    /** Readies the user to be listed with the picked ones: without a pinyin, it gets its name's. */
    public void prepare() {
        // Only an empty pinyin is filled, so a pinyin the server gave is kept; the value comes
        // from the show name, so a user with an empty name and a set nickname gets the nickname's
        // pinyin.
        if (TextUtils.isEmpty(pinyin)) {
            pinyin = PinyinUtils.toPinyin(getShowName());
        }
    }

    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    public boolean isActivated() {
        // Uses the same test as isInitialized: any status except INITIALIZED counts as activated.
        return isInitialized(status);
    }

    // ---------------------------------------------------------------- names

    /** The name to show: the name, else the nickname, else the user name. */
    public String getShowName() {
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        }
        // A null username becomes the empty string, so getShowName never returns null.
        return null == username ? "" : username;
    }

    public String getDisplayName() {
        return getShowName();
    }

    public String getSignature() {
        return signature;
    }

    public String getSubtitle() {
        return signature;
    }

    // ---------------------------------------------------------------- ShowListItem

    @Override
    public String getTitle() {
        return getShowName();
    }

    @Override
    public String getTitlePinyin() {
        return pinyin;
    }

    @Override
    public String getTitleI18n(Context context) {
        return getShowName();
    }

    @Override
    public String getParticipantTitle() {
        return getShowName();
    }

    @Override
    public String getInfo() {
        return signature;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getDomainId() {
        return domainId;
    }

    @Override
    public String getId() {
        return userId;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public void select(boolean checked) {
        selected = checked;
    }

    @Override
    public boolean isSelect() {
        return selected;
    }

    /** Users sort by their name's pinyin, then by id. */
    @Override
    public int compareTo(User other) {
        // The pinyin is computed afresh from the show name on each comparison rather than taken
        // from the pinyin field, and compared ignoring case; two users whose show names give the
        // same pinyin tie and fall to the id check.
        int byName = PinyinUtils.toPinyin(getShowName()).compareToIgnoreCase(PinyinUtils.toPinyin(other.getShowName()));
        // Ties go to userId, with String.valueOf turning a null id into "null" instead of
        // throwing.
        return 0 != byName ? byName : String.valueOf(userId).compareTo(String.valueOf(other.userId));
    }

    /** Two users are the same when their ids and domains are. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof User)) {
            return false;
        }
        User other = (User) o;
        // TextUtils.equals treats two nulls as equal, so two users both missing an id and a domain
        // are equal; hashCode hashes the same two fields, so equal users share a hash.
        return TextUtils.equals(userId, other.userId) && TextUtils.equals(domainId, other.domainId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, domainId);
    }

    public String getUserId() {
        return userId;
    }

    /** Whether the user set an avatar of their own. */
    public boolean hasCustomAvatar() {
        // Any non-empty avatar value counts, whatever it points to.
        return !android.text.TextUtils.isEmpty(avatar);
    }
}
