/*
 * Tests the schedule-conflict lookup against an AppServer. Schedules are placed directly into the
 * server's per-user lists, then checked for overlap with a time window across the attendees, minus
 * the excluded ids.
 */
package com.selnotro.atwork.api.sdk.calendarapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonParser;
import com.selnotro.atwork.api.sdk.calendar.model.CalendarEventData;
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleConflictsRequest;
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleConflictsResponse;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * Before a schedule is saved, its attendees' overlapping schedules are looked up.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarApiTest {

    private AppServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.LoginToken token = new LoginUserInfo.LoginToken();
        token.userId = "u1";
        token.accessToken = server.signIn("u1");
        LoginUserInfo.getInstance().setLoginToken(context, token);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Adds a non-repeating schedule to the user's list, creating that list on first use. The base
     * date and repeat type are the same for every held schedule.
     */
    private void hold(String user, String id, long start, long end) {
        server.calendar.schedules.computeIfAbsent(user, u -> new java.util.concurrent.CopyOnWriteArrayList<>())
                .add(JsonParser.parseString("{\"id\":\"" + id + "\",\"start_date\":" + start + ",\"end_date\":" + end
                        + ",\"base_date\":20260101,\"repeat_type\":\"none\"}").getAsJsonObject());
    }

    private static CalendarEventData.Attendee attendee(String user) {
        CalendarEventData.Attendee attendee = new CalendarEventData.Attendee();
        attendee.userId = user;
        attendee.domainId = "d1";
        return attendee;
    }

    /**
     * Window 1800–2200: u2's meeting at 1000–2000 overlaps, and lunch at 3000–4000 does not. u3's
     * call at 1500–2500 overlaps but is excluded by its id. This leaves one conflict, the meeting,
     * whose start is 1000.
     */
    @Test
    public void overlappingSchedulesOfTheAttendeesAreFound() {
        hold("u2", "meeting", 1000, 2000);
        hold("u2", "lunch", 3000, 4000);
        hold("u3", "call", 1500, 2500);
        ScheduleConflictsRequest request = new ScheduleConflictsRequest();
        request.startTime = 1800;
        request.endTime = 2200;
        request.attendees.add(attendee("u2"));
        request.attendees.add(attendee("u3"));
        request.excludeScheduleIds.add("call");

        HttpResult result = CalendarApi.checkScheduleConflicts(context, request);

        assertTrue(result.isSuccess());
        ScheduleConflictsResponse response = (ScheduleConflictsResponse) result.getResponse();
        assertEquals(1, response.result.size());
        assertEquals(1000, response.result.get(0).startDate);
        assertEquals("none", response.result.get(0).repeatType);
    }
}
