/*
 * A text-only row whose title fills every title method and its id. The two flags change how it is
 * laid out, while avatar, info, domain and status stay empty and it cannot be picked.
 */
package com.selnotro.atwork.modules.search.model;

import android.content.Context;
import android.os.Parcel;

import com.selnotro.atwork.infrastructure.model.ShowListItem;

/** A title row among search results: the kind of the hits below it, or a hint. */
public class SearchTextTitleItem implements ShowListItem {

    public String title;

    /** The title stands centred in its row. */
    public boolean center;

    /** The row says the search found more than it shows. */
    public boolean tooMuchHint;

    /**
     * Both flags start false; a caller sets them on the built item.
     */
    public SearchTextTitleItem(String title) {
        this.title = title;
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
        // The title serves as the id, so two title rows with the same text share an id.
        return title;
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
        // Each flag is written as a byte, 1 or 0, after the title; createFromParcel reads the same
        // three values in this order.
        dest.writeByte((byte) (center ? 1 : 0));
        dest.writeByte((byte) (tooMuchHint ? 1 : 0));
    }

    public static final Creator<SearchTextTitleItem> CREATOR = new Creator<SearchTextTitleItem>() {
        @Override
        public SearchTextTitleItem createFromParcel(Parcel in) {
            SearchTextTitleItem item = new SearchTextTitleItem(in.readString());
            // The constructor takes only the title, so the flags are restored afterwards; any
            // nonzero byte counts as true.
            item.center = 0 != in.readByte();
            item.tooMuchHint = 0 != in.readByte();
            return item;
        }

        @Override
        public SearchTextTitleItem[] newArray(int size) {
            return new SearchTextTitleItem[size];
        }
    };
}
