/*
 * Gson fills result with the single SchedulesListData object under the reply's result key; it
 * stays null when the reply has no such key.
 */
package com.selnotro.atwork.api.sdk.calendar.model;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * The calendar service's reply to this query.
 */
public class SchedulesDetailResponse extends BasicResponseJSON {
    @SerializedName("result")
    public SchedulesListData result;
}
