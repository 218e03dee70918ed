/*
 * Tests CalendarManager's month grid and its occursOn rule. Days are ScheduleReminder items whose
 * timestamp holds a yyyyMMdd number such as 20240603, and schedule dates use the same form, so
 * date order is plain numeric order. The grid case builds June 2024, adds the neighbouring months
 * before and after it, then checks that the joined list stays strictly increasing and splits into
 * full weeks.
 */
package com.selnotro.atwork.calendar.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnotro.atwork.bing.items.BingItemList;
import com.selnotro.atwork.bing.items.ScheduleReminder;
import com.selnotro.atwork.infrastructure.model.calendar.ExcludeBaseData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;

/** The month grid and the rules that put a schedule on a day of it. */
@RunWith(RobolectricTestRunner.class)
public class CalendarManagerTest {

    private final CalendarManager manager = CalendarManager.getInstance();

    /**
     * Wraps a yyyyMMdd date in a grid cell, which is what occursOn takes.
     */
    private static ScheduleReminder day(long date) {
        ScheduleReminder day = new ScheduleReminder();
        day.setTimestamp(date);
        return day;
    }

    /**
     * Every schedule gets the id s1; only its dates and repeat type vary between cases.
     */
    private static SchedulesListData schedule(long begin, long end, String repeat) {
        SchedulesListData schedule = new SchedulesListData();
        schedule.id = "s1";
        schedule.beginDate = begin;
        schedule.endDate = end;
        schedule.repeatType = repeat;
        return schedule;
    }

    @Test
    public void aMonthIsWholeWeeksAndItsNeighboursJoinWithoutRepeats() {
        ArrayList<ScheduleReminder> days = new ArrayList<>();
        // June 2024 starts on a Saturday and ends on a Sunday: six weeks from May 26 to July 6.
        manager.initCalendar(days, 0, 0, 2024, 6, 1);
        assertEquals(42, days.size());
        assertEquals(20240526L, days.get(0).getTimestamp());
        // In a grid cell, getHour holds the weekday, so the first cell is a Sunday.
        assertEquals(Calendar.SUNDAY, days.get(0).getHour());
        assertEquals(20240706L, days.get(41).getTimestamp());

        // Offsets -1 and 1 add the grids for May and July. Their overlapping weeks are not
        // repeated, so the list stays strictly increasing and runs from April 28 to August 3.
        manager.initCalendarWithOffset(days, -1, 0, 2024, 6, 1, -1);
        manager.initCalendarWithOffset(days, 1, 0, 2024, 6, 1, 1);
        for (int i = 1; i < days.size(); i++) {
            assertTrue(days.get(i - 1).getTimestamp() < days.get(i).getTimestamp());
        }
        assertEquals(20240428L, days.get(0).getTimestamp());
        assertEquals(20240803L, days.get(days.size() - 1).getTimestamp());
        ArrayList<BingItemList> weeks = manager.groupIntoWeeks(days);
        // The joined length is a multiple of seven, so every week, the last one included, has
        // seven items.
        assertEquals(days.size() / 7, weeks.size());
        assertEquals(7, weeks.get(weeks.size() - 1).getItems().size());
    }

    @Test
    public void aRepeatingScheduleSkipsItsExcludedDaysAndEndsAtItsEndDate() {
        // A weekly schedule from Monday June 3 to June 24 falls on the 3rd, 17th and 24th. It
        // skips the excluded 10th, a Tuesday such as the 4th, and July 1, which is past the end
        // date.
        SchedulesListData weekly = schedule(20240603, 20240624, "weekly");
        ExcludeBaseData skipped = new ExcludeBaseData();
        skipped.start = 20240610;
        skipped.end = 20240610;
        weekly.excludes.add(skipped);

        assertTrue(manager.occursOn(weekly, day(20240603)));
        assertFalse(manager.occursOn(weekly, day(20240604)));
        assertFalse(manager.occursOn(weekly, day(20240610)));
        assertTrue(manager.occursOn(weekly, day(20240617)));
        assertTrue(manager.occursOn(weekly, day(20240624)));
        assertFalse(manager.occursOn(weekly, day(20240701)));
    }

    @Test
    public void workdaySchedulesLeaveOutWeekendsAndSpansCoverTheirLastDay() {
        // June 7 2024 is a Friday, the 8th is a Saturday and the 10th is a Monday.
        SchedulesListData workday = schedule(20240607, 20240630, "workday");
        assertTrue(manager.occursOn(workday, day(20240607)));
        assertFalse(manager.occursOn(workday, day(20240608)));
        assertTrue(manager.occursOn(workday, day(20240610)));

        SchedulesListData trip = schedule(20240628, 20240628, "none");
        // With spanDays 3 the trip runs from June 28 through July 1, three days after its start
        // inclusive, while June 27 and July 2 fall outside.
        trip.spanDays = 3;
        assertTrue(manager.occursOn(trip, day(20240701)));
        assertFalse(manager.occursOn(trip, day(20240702)));
        assertFalse(manager.occursOn(trip, day(20240627)));
    }
}
