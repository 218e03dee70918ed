/*
 * Supplies integer lists for time pickers: the hours 0 to 23, the minute marks 0, 15, 30 and 45,
 * and 24 quarter-hour steps. Each getter clears and refills one backing list and returns that same
 * list object. A caller keeping an earlier result therefore sees it refilled on the next call, and
 * the static lists are shared by every caller.
 */
package com.talnolin.cloundlink.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Static and instance lists are kept apart. Each getter refills its own list on every call and
 * returns that same list.
 */
public class TimeOptions {
    static List<Integer> hours = new ArrayList<>();
    static List<Integer> minuteMarks = new ArrayList<>();

    List<Integer> instanceHours = new ArrayList<>();
    List<Integer> instanceMinuteMarks = new ArrayList<>();

    public static List<Integer> getHours() {
        hours.clear();

        for (int i = 0; i < 24; i++) {
            hours.add(i);
        }

        return hours;
    }


    public static List<Integer> getMinuteMarks() {
        minuteMarks.clear();
        // 00 is an int literal with the value 0.
        minuteMarks.add(00);
        minuteMarks.add(15);
        minuteMarks.add(30);
        minuteMarks.add(45);

        return minuteMarks;
    }

    public List<Integer> getHourList() {
        instanceHours.clear();

        for (int i = 0; i < 24; i++) {
            instanceHours.add(i);
        }

        return instanceHours;
    }


    public List<Integer> getMinuteMarkList() {
        instanceMinuteMarks.clear();
        instanceMinuteMarks.add(00);
        instanceMinuteMarks.add(15);
        instanceMinuteMarks.add(30);
        instanceMinuteMarks.add(45);

        return instanceMinuteMarks;
    }


    List<Integer> quarterHourOffsets = new ArrayList<>();

    public List<Integer> getQuarterHourOffsets() {
        quarterHourOffsets.clear();

        // n grows by 15 before each add, so the list runs 15, 30 and so on up to 360, never
        // starting at 0.
        int n=0;
        for (int i=0;i<24;i++){
            n =n+15;
            quarterHourOffsets.add(n);
        }

        return quarterHourOffsets;
    }
}
