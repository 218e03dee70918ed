package com.selnotro.atwork.infrastructure.model.calendar;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Dates (yyyyMMdd) taken out of a repeating schedule, from start to end. */
public class ExcludeBaseData implements Serializable {

    @SerializedName("start")
    public long start;

    @SerializedName("end")
    public long end;
}
