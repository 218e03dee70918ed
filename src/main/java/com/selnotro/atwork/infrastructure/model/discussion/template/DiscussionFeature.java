package com.selnotro.atwork.infrastructure.model.discussion.template;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.Todo;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry (feature) of a discussion's template: where it shows (layout), what it opens
 * (definitions) and the server's own form of it (rawFeatureData).
 */
public class DiscussionFeature implements Parcelable {

    private String id;

    private String feature;

    private String name;

    private String icon;

    private int sort;

    private List<String> layout;

    private DiscussionDefinition definitions;

    private String rawFeatureData;

    /** The feature's object as the server last sent it (DiscussionJsonParser.applyFeatures). */
    private String json;

    /** A feature made from a discussion todo (DiscussionTodoManager.toDiscussionFeature). */
    public boolean disabled;

    public String relationDeliveryId;

    public List<String> tags;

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
        layout = in.createStringArrayList();
        definitions = in.readParcelable(DiscussionDefinition.class.getClassLoader());
        rawFeatureData = in.readString();
        json = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(feature);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeInt(sort);
        dest.writeStringList(layout == null ? null : new ArrayList<>(layout));
        dest.writeParcelable(definitions, flags);
        dest.writeString(rawFeatureData);
        dest.writeString(json);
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
        return layout;
    }

    public void setLayout(List<String> layout) {
        this.layout = layout;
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
        return json;
    }

    public void setJson(String json) {
        this.json = json;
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
