/*
 * Lets a letter header sit in the same list as contacts by implementing ShowListItem. Each title,
 * pinyin and id getter returns the letter; info, avatar, domain and status return an empty string;
 * and selection does nothing. Parceling writes only the letter, and CREATOR rebuilds the header
 * from that one string.
 */
package com.selnotro.atwork.modules.friend.model;

import android.content.Context;
import android.os.Parcel;

import com.selnotro.atwork.infrastructure.model.ShowListItem;

/** The header row of a letter in a contact list: the contacts under it start with the letter. */
public class FirstLetterItem implements ShowListItem {

    public String letter;

    public FirstLetterItem(String letter) {
        this.letter = letter;
    }

    @Override
    public String getTitle() {
        return letter;
    }

    @Override
    public String getTitlePinyin() {
        return letter;
    }

    @Override
    public String getTitleI18n(Context context) {
        return letter;
    }

    @Override
    public String getParticipantTitle() {
        return letter;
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

    /**
     * With the letter as the id, two headers for the same letter have equal ids.
     */
    @Override
    public String getId() {
        return letter;
    }

    @Override
    public String getStatus() {
        return "";
    }

    /**
     * The flag is never stored, so isSelect stays false and a header never counts as picked.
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(letter);
    }

    /**
     * Reads back the one string that writeToParcel wrote, so both must change together.
     */
    public static final Creator<FirstLetterItem> CREATOR = new Creator<FirstLetterItem>() {
        @Override
        public FirstLetterItem createFromParcel(Parcel in) {
            return new FirstLetterItem(in.readString());
        }

        @Override
        public FirstLetterItem[] newArray(int size) {
            return new FirstLetterItem[size];
        }
    };
}
