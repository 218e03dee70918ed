/*
 * Checks the calendar and schedule DAOs against the database. Calendars are saved with their
 * shares and a latest id, then filtered by what the logged-in user may see. Schedules are saved
 * with owner, excludes and attendees, then read back by id or calendar ids and deleted. Each test
 * starts logged in as u1, and the data read back depends on who is logged in.
 */
package com.velbevan.db.service.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData;
import com.selnotro.atwork.infrastructure.model.calendar.CalendarSharesData;
import com.selnotro.atwork.infrastructure.model.calendar.ExcludeBaseData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesOwnerData;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.w6s.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The calendar and schedule DAOs keep the login user's copy of each calendar and schedule.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest {

    /**
     * Runs before each test, so every DAO call starts as user u1.
     */
    @Before
    public void logIn() {
        login("u1");
    }

    private static void login(String userId) {
        // The user id is passed in several argument positions, so each id field set by this call
        // is the same value.
        LoginUserInfo.getInstance().setLoginUserBasic(AppContextHolder.getContext(), userId, "d1", null, userId, userId, null, userId);
    }

    /**
     * Builds a calendar with its owner and any shares.
     */
    private static CalendarDetailData calendar(String id, String ownerId, CalendarSharesData... shares) {
        CalendarDetailData calendar = new CalendarDetailData();
        calendar.id = id;
        calendar.summary = "cal " + id;
        calendar.owner.userId = ownerId;
        calendar.shares = new ArrayList<>(Arrays.asList(shares));
        return calendar;
    }

    private static CalendarSharesData share(String userId, String role, boolean disabled) {
        CalendarSharesData share = new CalendarSharesData();
        share.userId = userId;
        share.role = role;
        share.disabled = disabled;
        return share;
    }

    @Test
    public void calendarDao_savesWithSharesAndFiltersWhatTheUserSees() {
        CalendarDao dao = CalendarDao.getInstance();
        // With no calendars saved, the latest calendar id is -1.
        assertEquals(-1, dao.getLatestCalendarId());
        // c1 is owned by u1, c2 is shared to u1 as admin, and c3 is shared to u1 with the share
        // disabled. The 500 is stored as the latest calendar id.
        assertTrue(dao.saveCalendars(500, new ArrayList<>(Arrays.asList(
                calendar("c1", "u1"),
                calendar("c2", "u2", share("u1", "admin", false)),
                calendar("c3", "u3", share("u1", "member", true))))));

        // c3 is hidden by u1's disabled share. filtered(true) keeps only the calendar u1 owns,
        // while filtered(false) also keeps the one shared with u1.
        assertEquals(Arrays.asList("c1", "c2"), ids(dao.getVisibleCalendars()));
        assertEquals(Arrays.asList("c1"), ids(dao.getCalendarsFiltered(true)));
        assertEquals(Arrays.asList("c1", "c2"), ids(dao.getCalendarsFiltered(false)));
        CalendarDetailData c2 = dao.getCalendarsById("c2").get(0);
        assertEquals("cal c2", c2.summary);
        assertEquals("admin", c2.shares.get(0).role);
        assertEquals(500, dao.getLatestCalendarId());

        // Once u1's disabled share on c3 is deleted, nothing hides c3, and it becomes visible even
        // though u1 neither owns it nor has a share on it.
        assertTrue(dao.deleteShare("c3", "u1"));
        assertEquals(Arrays.asList("c1", "c2", "c3"), ids(dao.getVisibleCalendars()));

        // As u9, none of the rows saved under u1 are visible, not even c3, which had no share
        // left.
        login("u9");
        assertTrue(dao.getVisibleCalendars().isEmpty());
    }

    /**
     * Collects each calendar's getCalendarId, so lists can be compared by id and in order.
     */
    private static List<String> ids(List<CalendarDetailData> calendars) {
        List<String> ids = new ArrayList<>();
        for (CalendarDetailData calendar : calendars) {
            ids.add(calendar.getCalendarId());
        }
        return ids;
    }

    @Test
    public void schedulesDao_savesWithAttendeesReadsBackAndDeletes() {
        SchedulesDao dao = SchedulesDao.getInstance();
        // The schedule carries an owner, one empty exclude and one attendee, so the read-back
        // checks that each nested part survives storage.
        SchedulesListData schedule = new SchedulesListData();
        schedule.id = "s1";
        schedule.calendarId = "c1";
        schedule.summary = "standup";
        schedule.owner = new SchedulesOwnerData();
        schedule.owner.userId = "u1";
        ExcludeBaseData exclude = new ExcludeBaseData();
        schedule.excludes.add(exclude);
        SchedulesAttendeesData attendee = new SchedulesAttendeesData();
        attendee.userId = "u2";
        attendee.name = "Bob";
        schedule.attendees.add(attendee);
        assertTrue(dao.saveSchedules(new ArrayList<>(Arrays.asList(schedule))));

        SchedulesListData read = dao.getSchedulesById("s1").get(0);
        assertEquals("standup", read.summary);
        assertEquals("u1", read.owner.userId);
        assertEquals(1, read.excludes.size());
        assertEquals("Bob", read.attendees.get(0).name);
        // A schedule is matched if its calendar id is any one of those given; a list without "c1"
        // finds nothing.
        assertEquals(1, dao.getSchedulesByCalendarIds(Arrays.asList("c1", "c2")).size());
        assertTrue(dao.getSchedulesByCalendarIds(Arrays.asList("c2")).isEmpty());
        assertEquals(1, dao.getAllSchedules().size());

        // The first delete removes the row and returns true; a second delete finds nothing and
        // returns false.
        assertTrue(dao.deleteSchedule("s1", "u1"));
        assertFalse(dao.deleteSchedule("s1", "u1"));
        assertTrue(dao.getAllSchedules().isEmpty());
    }
}
