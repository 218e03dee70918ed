/*
 * Pairs a found message with its chat for the result list. The chat gives the title, avatar,
 * domain and id, the message gives the info text, and a selected flag records a pick. The flag is
 * the only field changed after construction, and all three fields travel through a parcel.
 */
package com.selnotro.atwork.modules.search.model;

import android.content.Context;
import android.os.Parcel;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/**
 * A message search hit: the message and the session it was found in. It shows as its session, with
 * the message's text as its info.
 */
public class SearchMessageItem implements ShowListItem {

    public Session session;

    public ChatPostMessage message;

    /**
     * Set by select and read by isSelect; false until the row is picked.
     */
    private boolean selected;

    public SearchMessageItem(Session session, ChatPostMessage message) {
        this.session = session;
        this.message = message;
    }

    /**
     * Reads in writeToParcel's order: the session, the message, then the flag as an int.
     */
    protected SearchMessageItem(Parcel in) {
        session = (Session) in.readSerializable();
        message = (ChatPostMessage) in.readSerializable();
        // Only 1 means picked; any other int reads as not picked.
        selected = 1 == in.readInt();
    }

    @Override
    public String getTitle() {
        return session.name;
    }

    @Override
    public String getTitlePinyin() {
        return session.name;
    }

    @Override
    public String getTitleI18n(Context context) {
        return session.name;
    }

    @Override
    public String getParticipantTitle() {
        return session.name;
    }

    /** The message's searchable text. */
    @Override
    public String getInfo() {
        // A null message gives an empty info instead of failing.
        return null != message ? message.getSearchAbleString() : "";
    }

    @Override
    public String getAvatar() {
        return session.avatar;
    }

    @Override
    public String getDomainId() {
        return session.domainId;
    }

    @Override
    public String getId() {
        // The chat's id, not the message's, so all hits of one chat share it.
        return session.identifier;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(session);
        dest.writeSerializable(message);
        // Written as 1 or 0, matching the test against 1 when read.
        dest.writeInt(selected ? 1 : 0);
    }

    public static final Creator<SearchMessageItem> CREATOR = new Creator<SearchMessageItem>() {
        @Override
        public SearchMessageItem createFromParcel(Parcel in) {
            return new SearchMessageItem(in);
        }

        @Override
        public SearchMessageItem[] newArray(int size) {
            return new SearchMessageItem[size];
        }
    };
}
