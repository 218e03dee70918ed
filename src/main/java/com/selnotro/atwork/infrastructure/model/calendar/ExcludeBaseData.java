package com.selnotro.atwork.infrastructure.model.calendar;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Dates (yyyyMMdd) taken out of a repeating schedule, from start to end. */
public class ExcludeBaseData implements Serializable {

    @SerializedName("start")
    public long start;

    @SerializedName("end")
    public long end;

    /** The first day excluded. */
    public long getExcludeTime() {
        return start;
    }

    public void setExcludeTime(long excludeTime) {
        start = excludeTime;
    }

    /** The occurrence (day) the exclusion was made from: the last day excluded. */
    public long getOccurrenceTime() {
        return end;
    }

    public void setOccurrenceTime(long occurrenceTime) {
        end = occurrenceTime;
    }
}
