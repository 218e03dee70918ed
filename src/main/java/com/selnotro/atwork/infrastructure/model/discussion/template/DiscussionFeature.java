package com.selnotro.atwork.infrastructure.model.discussion.template;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.Todo;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry (feature) of a discussion's template: where it shows (tags, the layouts: "1" the chat's
 * quick entry bar, "2" the discussion's own list), what it opens (definitions: an app's bundle, or a
 * url for a custom entry) and the server's own form of it (rawFeatureData).
 */
public class DiscussionFeature implements Parcelable {

    private String id;

    private String feature;

    private String name;

    private String icon;

    private int sort;

    private DiscussionDefinition definitions;

    /** The feature's object as the server last sent it (DiscussionJsonParser.applyFeatures sets it as json). */
    private String rawFeatureData;

    /** A feature made from a discussion todo (DiscussionTodoManager.toDiscussionFeature). */
    public boolean disabled;

    public String relationDeliveryId;

    @SerializedName("layouts")
    public List<String> tags = new ArrayList<>();

    public String type;

    /** The todo as JSON. */
    public String extra;

    public transient Todo todo;

    public DiscussionFeature() {
    }

    protected DiscussionFeature(Parcel in) {
        id = in.readString();
        feature = in.readString();
        name = in.readString();
        icon = in.readString();
        sort = in.readInt();
        tags = in.createStringArrayList();
        definitions = in.readParcelable(DiscussionDefinition.class.getClassLoader());
        rawFeatureData = in.readString();
        disabled = 1 == in.readInt();
        type = in.readString();
        relationDeliveryId = in.readString();
        extra = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(feature);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeInt(sort);
        dest.writeStringList(tags == null ? null : new ArrayList<>(tags));
        dest.writeParcelable(definitions, flags);
        dest.writeString(rawFeatureData);
        dest.writeInt(disabled ? 1 : 0);
        dest.writeString(type);
        dest.writeString(relationDeliveryId);
        dest.writeString(extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DiscussionFeature> CREATOR = new Creator<DiscussionFeature>() {
        @Override
        public DiscussionFeature createFromParcel(Parcel in) {
            return new DiscussionFeature(in);
        }

        @Override
        public DiscussionFeature[] newArray(int size) {
            return new DiscussionFeature[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public List<String> getLayout() {
        return tags;
    }

    public void setLayout(List<String> layout) {
        this.tags = layout;
    }

    /** The layouts of a new entry: "1" when shown in the quick entry bar, "2" in the discussion. */
    public static List<String> create(boolean quickEntryBar, boolean discussionDisplay) {
        List<String> layouts = new ArrayList<>();
        if (quickEntryBar) {
            layouts.add("1");
        }
        if (discussionDisplay) {
            layouts.add("2");
        }
        return layouts;
    }

    public boolean isEnabled() {
        return !disabled;
    }

    /** Shown in the manager's list of entries: not switched off. */
    public boolean isVisible() {
        return !disabled;
    }

    /** Shown in the given layout: enabled, placed there, and for an app's entry, that app is held. */
    public boolean isVisible(List<String> appIds, int layout) {
        return isVisible() && tags != null && tags.contains(String.valueOf(layout)) && (!isAppFeature() || appIds.contains(id));
    }

    /** Opens an app's bundle (definitions' app and entry) rather than a url. */
    public boolean isAppFeature() {
        return definitions != null && !TextUtils.isEmpty(definitions.getAppId());
    }

    /** An app's entry goes back to the chat, which opens its app there; any other opens at once. */
    public boolean isRoutable() {
        return isAppFeature();
    }

    public boolean isDiscussionDisplayed() {
        return tags != null && tags.contains("2");
    }

    /** Features are one entry of a template each, told apart by id. */
    @Override
    public boolean equals(Object o) {
        return o instanceof DiscussionFeature && TextUtils.equals(id, ((DiscussionFeature) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    public DiscussionDefinition getDefinitions() {
        return definitions;
    }

    public void setDefinitions(DiscussionDefinition definitions) {
        this.definitions = definitions;
    }

    public String getRawFeatureData() {
        return rawFeatureData;
    }

    public void setRawFeatureData(String rawFeatureData) {
        this.rawFeatureData = rawFeatureData;
    }

    public String getJson() {
        return rawFeatureData;
    }

    public void setJson(String json) {
        this.rawFeatureData = json;
    }

    /** The title is the feature's name. */
    public String getTitle() {
        return name;
    }

    public void setTitle(String title) {
        this.name = title;
    }

    /** The avatar is the feature's icon. */
    public String getAvatar() {
        return icon;
    }

    public void setAvatar(String avatar) {
        this.icon = avatar;
    }

    public DiscussionDefinition getDefinition() {
        return definitions;
    }
}
