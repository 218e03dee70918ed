/*
 * A stateless list row: every text is empty, it cannot be picked, and it writes nothing to a
 * parcel, so only its class tells it apart from other rows.
 */
package com.selnotro.atwork.modules.search.model;

import android.content.Context;
import android.os.Parcel;

import com.selnotro.atwork.infrastructure.model.ShowListItem;

/** The row at the end of a long list of contacts, telling to type more to find fewer. */
public class SearchMoreTipItem implements ShowListItem {

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getTitlePinyin() {
        return "";
    }

    @Override
    public String getTitleI18n(Context context) {
        return "";
    }

    @Override
    public String getParticipantTitle() {
        return "";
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
        // Every tip row has the same empty id.
        return "";
    }

    @Override
    public String getStatus() {
        return "";
    }

    /**
     * Picking is ignored, so isSelect is always false.
     */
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

    /**
     * Nothing to write; createFromParcel reads nothing back and makes a new row.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<SearchMoreTipItem> CREATOR = new Creator<SearchMoreTipItem>() {
        @Override
        public SearchMoreTipItem createFromParcel(Parcel in) {
            // Any two tip rows are alike, so a fresh one stands for the written one.
            return new SearchMoreTipItem();
        }

        @Override
        public SearchMoreTipItem[] newArray(int size) {
            return new SearchMoreTipItem[size];
        }
    };
}
