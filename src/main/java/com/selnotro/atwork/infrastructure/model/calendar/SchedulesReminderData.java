package com.selnotro.atwork.infrastructure.model.calendar;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Whether and how long before its start a schedule reminds. */
public class SchedulesReminderData implements Serializable {

    @SerializedName("remind")
    public boolean remind;

    @SerializedName("remind_before_seconds")
    public long remindBeforeSeconds = -1;
}
