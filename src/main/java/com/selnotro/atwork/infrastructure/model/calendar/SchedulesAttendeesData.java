/*
 * Holds one attendee of a schedule as Gson reads it, with getShowName giving the name to display.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/** A person invited to a schedule, and their answer. */
public class SchedulesAttendeesData implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("schedule_id")
    public String scheduleId;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("domain_id")
    public String domainId;

    @SerializedName("username")
    public String username;

    @SerializedName("name")
    public String name;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("status")
    public String status;

    @SerializedName("role")
    public String role;

    /** The days of a repeating schedule this attendee left. */
    @SerializedName("excludes")
    public ArrayList<ExcludeBaseData> excludes = new ArrayList<>();

    /**
     * Writes name directly; there is no separate display field.
     */
    public void setShowName(String showName) {
        name = showName;
    }

    public String getShowName() {
        // Falls back to username when name is null or empty, so setShowName("") makes the display
        // show the username.
        return null == name || name.isEmpty() ? username : name;
    }
}
