/*
 * Holds a mutable list of schedule reminders; getItems returns that live list rather than a copy.
 */
package com.selnotro.atwork.bing.items;

import java.util.ArrayList;

/**
 * 日程列表
 */
public final class BingItemList {

    /** 集合 */
    private ArrayList<ScheduleReminder> items = new ArrayList<>();

    public final ArrayList<ScheduleReminder> getItems() {
        return items;
    }
}
