package com.selnotro.atwork.infrastructure.model.calendar;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A calendar of the login user: its own or one shared with the user. The calendar id is the
 * field id; calendarId is the same value under the name some callers read.
 */
public class CalendarDetailData implements Serializable {

    @SerializedName("id")
    public String id;

    /** The login user the row is kept for. */
    public String userId;

    @SerializedName("domain_id")
    public String domainId;

    @SerializedName("summary")
    public String summary;

    @SerializedName("description")
    public String description;

    @SerializedName("owner")
    public CalendarOwnerData owner = new CalendarOwnerData();

    public String ownerUserId;

    public String ownerName;

    @SerializedName("shares")
    public ArrayList<CalendarSharesData> shares = new ArrayList<>();

    @SerializedName("color")
    public String color;

    @SerializedName("disabled")
    public boolean disabled;

    /** Shown in the schedule list. */
    @SerializedName("selected")
    public boolean selected = true;

    @SerializedName("sort_order")
    public int sortOrder;

    @SerializedName("create_time")
    public long createTime;

    @SerializedName("modify_time")
    public long modifyTime;

    /** When the row was last synced from the server. */
    public long refreshTime;

    public String getCalendarId() {
        return id;
    }

    public void setCalendarId(String calendarId) {
        this.id = calendarId;
    }

    /** The calendar's title. */
    public String getName() {
        return summary;
    }

    public void setName(String name) {
        summary = name;
    }

    /** A disabled (deleted or left) calendar is hidden from the lists. */
    public boolean getDeleted() {
        return disabled;
    }

    public void setDeleted(boolean deleted) {
        disabled = deleted;
    }

    /** When the calendar was stored. */
    public long getTimestamp() {
        return refreshTime;
    }

    public boolean getHidden() {
        return disabled;
    }

    public static boolean intToBoolean(int value) {
        return 1 == value;
    }

    public static int booleanToInt(boolean value) {
        return value ? 1 : 0;
    }
}
