package com.selnotro.atwork.infrastructure.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One field of the user's own profile as the domain sets it up (see ProfileFieldsConfig): its
 * property key, its names, whether the profile shows it and whether the user may change it. Items
 * sort by sort_order.
 */
public class UserSchemaSettingItem implements Parcelable, Comparable<UserSchemaSettingItem> {

    @SerializedName("property")
    public String property;

    @SerializedName("name")
    public String name;

    @SerializedName("alias")
    public String alias;

    @SerializedName("visible")
    public boolean visible;

    @SerializedName("modifiable")
    public boolean modifiable;

    @SerializedName("sort_order")
    public int sortOrder;

    public UserSchemaSettingItem() {
    }

    protected UserSchemaSettingItem(Parcel in) {
        property = in.readString();
        name = in.readString();
        alias = in.readString();
        visible = in.readByte() != 0;
        modifiable = in.readByte() != 0;
        sortOrder = in.readInt();
    }

    public String getProperty() {
        return property;
    }

    public String getName() {
        return name;
    }

    /** The name the profile shows: the alias, else the name. */
    public String getAlias() {
        return null == alias || alias.isEmpty() ? name : alias;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEditable() {
        return modifiable;
    }

    @Override
    public int compareTo(UserSchemaSettingItem other) {
        return Integer.compare(sortOrder, other.sortOrder);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(property);
        dest.writeString(name);
        dest.writeString(alias);
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeByte((byte) (modifiable ? 1 : 0));
        dest.writeInt(sortOrder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserSchemaSettingItem> CREATOR = new Creator<UserSchemaSettingItem>() {
        @Override
        public UserSchemaSettingItem createFromParcel(Parcel in) {
            return new UserSchemaSettingItem(in);
        }

        @Override
        public UserSchemaSettingItem[] newArray(int size) {
            return new UserSchemaSettingItem[size];
        }
    };
}
