package com.selnotro.atwork.api.sdk.calendar.model;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * The calendar service's reply to this query.
 */
public class ScheduleTipsResponse extends BasicResponseJSON {
}
