package com.selnotro.atwork.infrastructure.model.calendar;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user a calendar is shared with, and the role ("admin" may edit) the user has in it.
 */
public class CalendarSharesData implements Serializable {

    @SerializedName("calendar_id")
    public String calendarId;

    @SerializedName("domain_id")
    public String domainId;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("username")
    public String username;

    @SerializedName("name")
    public String name;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("role")
    public String role;

    @SerializedName("disabled")
    public boolean disabled;

    /** The role, as the lists name it: "admin", "viewer" or "anonymous". */
    /** Whether this share is the login user's own: set when the user leaves the calendar. */
    public transient boolean isSelf;

    public String getDisplayName() {
        return name;
    }

    public void setDisplayName(String displayName) {
        name = displayName;
    }

    public String getPermission() {
        return role;
    }
}
