/*
 * A row holding a label and the kind whose own page it leads to. It has no avatar, info or domain,
 * and it carries only those two values through a parcel.
 */
package com.selnotro.atwork.modules.search.model;

import android.content.Context;
import android.os.Parcel;

import com.selnotro.atwork.infrastructure.model.ShowListItem;

/** The "more ..." row under a kind's first hits: tapped, it shows the page of searchContent. */
public class SearchMoreItem implements ShowListItem {

    public String title;

    /**
     * Must not be null: getId and writeToParcel call its name().
     */
    public SearchContent searchContent;

    public SearchMoreItem(String title, SearchContent searchContent) {
        this.title = title;
        this.searchContent = searchContent;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getTitlePinyin() {
        return title;
    }

    @Override
    public String getTitleI18n(Context context) {
        return title;
    }

    @Override
    public String getParticipantTitle() {
        return title;
    }

    @Override
    public String getInfo() {
        return "";
    }

    @Override
    public String getAvatar() {
        return "";
    }

    @Override
    public String getDomainId() {
        return "";
    }

    @Override
    public String getId() {
        // The kind's constant name, e.g. "SEARCH_USER", so each kind's more row has its own id.
        return searchContent.name();
    }

    @Override
    public String getStatus() {
        return "";
    }

    @Override
    public void select(boolean checked) {
    }

    @Override
    public boolean isSelect() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // Written by name and turned back by valueOf, so the name must still be a SearchContent
        // constant when read, or valueOf throws IllegalArgumentException.
        dest.writeString(searchContent.name());
    }

    public static final Creator<SearchMoreItem> CREATOR = new Creator<SearchMoreItem>() {
        @Override
        public SearchMoreItem createFromParcel(Parcel in) {
            // Title first, then kind, the order writeToParcel used.
            return new SearchMoreItem(in.readString(), SearchContent.valueOf(in.readString()));
        }

        @Override
        public SearchMoreItem[] newArray(int size) {
            return new SearchMoreItem[size];
        }
    };
}
