/*
 * Supplies the fixed reminder offsets 30, 15, 7, 3, 1 and 0, in descending order.
 */
package com.selnotro.atwork.modules.chat.fragment;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class ReminderDays {
    private static final ArrayList<Integer> reminderDays = CollectionsKt.arrayListOf(new Integer[]{30, 15, 7, 3, 1, 0});

    /**
     * Returns the shared list itself, so a change made by one caller is seen by every later
     * caller.
     */
    public static final ArrayList<Integer> getReminderDays() {
        return reminderDays;
    }
}
