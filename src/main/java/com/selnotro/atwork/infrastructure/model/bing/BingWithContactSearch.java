/*
 * Wraps a contact from a bing search with its hit count and the search keyword. Each display call,
 * such as id, title, pinyin, avatar and status, goes through to that contact; only the selection
 * flag belongs to the wrapper. As a Parcelable, writeToParcel writes the contact, the count and
 * the keyword in that order, and CREATOR reads them back in the same order.
 */
package com.selnotro.atwork.infrastructure.model.bing;

import android.content.Context;
import android.os.Parcel;

import com.selnotro.atwork.infrastructure.model.ShowListItem;

/**
 * A contact found by a bing search, with how many of their bings and replies hold the searched
 * text. It shows as the contact it wraps.
 */
public class BingWithContactSearch implements ShowListItem {

    /**
     * Null until set, and each getter reads through it, so it must be set before the item is
     * shown.
     */
    public ShowListItem mContact;

    public int count;

    public String keyword;

    /**
     * Not written to the parcel, so a copy read back from one starts unselected.
     */
    private boolean selected;

    public String getId() {
        return mContact.getId();
    }

    public String getDomainId() {
        return mContact.getDomainId();
    }

    @Override
    public String getTitle() {
        return mContact.getTitle();
    }

    @Override
    public String getTitlePinyin() {
        return mContact.getTitlePinyin();
    }

    @Override
    public String getTitleI18n(Context context) {
        return mContact.getTitleI18n(context);
    }

    @Override
    public String getParticipantTitle() {
        return mContact.getParticipantTitle();
    }

    @Override
    public String getInfo() {
        return mContact.getInfo();
    }

    @Override
    public String getAvatar() {
        return mContact.getAvatar();
    }

    @Override
    public String getStatus() {
        return mContact.getStatus();
    }

    @Override
    public void select(boolean checked) {
        selected = checked;
    }

    @Override
    public boolean isSelect() {
        return selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mContact, flags);
        dest.writeInt(count);
        dest.writeString(keyword);
    }

    public static final Creator<BingWithContactSearch> CREATOR = new Creator<BingWithContactSearch>() {
        @Override
        public BingWithContactSearch createFromParcel(Parcel source) {
            BingWithContactSearch search = new BingWithContactSearch();
            // The class loader of this class is passed so that the contact's own Parcelable class
            // can be found when it is read back.
            search.mContact = source.readParcelable(BingWithContactSearch.class.getClassLoader());
            search.count = source.readInt();
            search.keyword = source.readString();
            return search;
        }

        @Override
        public BingWithContactSearch[] newArray(int size) {
            return new BingWithContactSearch[size];
        }
    };
}
