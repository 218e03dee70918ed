/*
 * Holds a schedule's reminder switch and lead time as Gson reads them, with pairs of getters over
 * the same two fields.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Whether and how long before its start a schedule reminds. */
public class SchedulesReminderData implements Serializable {

    @SerializedName("remind")
    public boolean remind;

    /**
     * Stays -1 until the JSON or setTime supplies a value; getTime and getRemindTime both return
     * this same field.
     */
    @SerializedName("remind_before_seconds")
    public long remindBeforeSeconds = -1;

    public boolean getEnabled() {
        return remind;
    }

    public void setEnabled(boolean enabled) {
        remind = enabled;
    }

    /** Seconds before the start. */
    public long getTime() {
        return remindBeforeSeconds;
    }

    public void setTime(long time) {
        remindBeforeSeconds = time;
    }

    public long getRemindTime() {
        return remindBeforeSeconds;
    }
}
