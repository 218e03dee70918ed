/*
 * Wraps a session and a ready-made info string as a list row. Every title method gives the
 * session's name and the rest read the session's fields, so the row looks like its chat.
 */
package com.selnotro.atwork.modules.search.model;

import android.content.Context;
import android.os.Parcel;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.ShowListItem;

/**
 * A chat with several messages that hold the words searched for: it shows as its session, with
 * info telling of them; tapped, it lists those messages.
 */
public class SearchMessageCompatItem implements ShowListItem {

    public Session session;

    /**
     * Text shown under the name, e.g. the count line the search screen formats.
     */
    public String info;

    /**
     * Neither argument is checked; the getters read session, so it must not be null.
     */
    public SearchMessageCompatItem(Session session, String info) {
        this.session = session;
        this.info = info;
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

    @Override
    public String getInfo() {
        return info;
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
        // The session's id, so this row and a SearchMessageItem of the same chat share an id.
        return session.identifier;
    }

    @Override
    public String getStatus() {
        return "";
    }

    /**
     * Picking is ignored, and isSelect stays false.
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
        // Session first, then info; createFromParcel reads them back in this order, so the two
        // must change together.
        dest.writeSerializable(session);
        dest.writeString(info);
    }

    public static final Creator<SearchMessageCompatItem> CREATOR = new Creator<SearchMessageCompatItem>() {
        @Override
        public SearchMessageCompatItem createFromParcel(Parcel in) {
            return new SearchMessageCompatItem((Session) in.readSerializable(), in.readString());
        }

        @Override
        public SearchMessageCompatItem[] newArray(int size) {
            return new SearchMessageCompatItem[size];
        }
    };
}
