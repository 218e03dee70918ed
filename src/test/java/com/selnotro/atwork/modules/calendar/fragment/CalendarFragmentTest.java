/*
 * Drives the calendar screens against a local AppServer signed in as u-alice. The tests put
 * calendars and schedules on the server, then check both the rows stored through the DAOs and the
 * rendered RecyclerView. Dates are yyyyMMdd longs taken from the current time, so the tests follow
 * the real today and tomorrow. summaryOf forces a layout and returns the first row's summary, or
 * an empty string while the list has no rows, which lets the polling conditions run before
 * anything is shown. Controllers added to opened are destroyed in stopServer before the server
 * stops.
 */
package com.selnotro.atwork.modules.calendar.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.calendar.schedule.CalendarManager;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.infrastructure.utils.Waits;
import com.selnotro.atwork.modules.calendar.activity.CalendarActivity;
import com.selnotro.atwork.modules.calendar.activity.SchedulesDetailActivity;
import com.selnotro.atwork.modules.calendar.service.NewCalendarNoticeFloatPopService;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.oct.R;
import com.velbevan.db.service.calendar.CalendarDao;
import com.velbevan.db.service.calendar.SchedulesDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AppServer;

/** The main screen's Schedule entry opens the calendar, which lists the day's schedules from the server. */
@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    private Context context;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u-alice"), "refresh", "u-alice", AtworkConfig.DOMAIN_ID);
    }

    @After
    public void stopServer() {
        // Destroyed before the server stops, so these screens make no requests to a stopped
        // server.
        opened.forEach(ActivityController::destroy);
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The screen posts its first selection of today half a second after it opens.
        Waits.waitFor(done, Duration.ofMillis(20));
    }

    /** u-alice's calendar "Work" with "Standup" today and "Retro" tomorrow; returns today as yyyyMMdd. */
    private long workCalendarWithStandupTodayAndRetroTomorrow() {
        JsonObject work = new JsonObject();
        work.addProperty("summary", "Work");
        // addCalendar returns the created calendar, whose id ties the schedules to it.
        String calendarId = server.calendar.addCalendar("u-alice", work).get("id").getAsString();
        // Today formatted as yyyyMMdd and parsed as a long, the form the schedule's begin_date and
        // end_date take.
        long today = Long.parseLong(DateTimeUtil.formatDate(System.currentTimeMillis(), "yyyyMMdd"));
        server.calendar.addSchedule("u-alice", schedule(calendarId, "Standup", today));
        // nextDay goes through addDaysToDate rather than adding 1, because on the last day of a
        // month a plain +1 on the number would give day 32.
        server.calendar.addSchedule("u-alice", schedule(calendarId, "Retro", nextDay(today)));
        return today;
    }

    private JsonObject schedule(String calendarId, String summary, long date) {
        JsonObject schedule = new JsonObject();
        schedule.addProperty("calendar_id", calendarId);
        schedule.addProperty("summary", summary);
        schedule.addProperty("begin_date", date);
        schedule.addProperty("end_date", date);
        // Times are hhmm integers: 930 and 1000 are shown as "09:30-10:00", as the first test
        // asserts.
        schedule.addProperty("begin_time", 930);
        schedule.addProperty("end_time", 1000);
        schedule.addProperty("repeat_type", "none");
        return schedule;
    }

    @Test
    public void theScheduleEntryOpensTheCalendar() {
        MainActivity.resetState();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted while the main screen opened, such as its service starts, before
        // they are inspected.
        shadowOf(Looper.getMainLooper()).idle();

        java.util.List<String> services = new java.util.ArrayList<>();
        // Drains every service start from the queue; the calendar notice service must be one of
        // them.
        for (Intent service; null != (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()); ) {
            services.add(service.getComponent().getClassName());
        }
        assertTrue(services.contains(NewCalendarNoticeFloatPopService.class.getName()));
        RecyclerView entries = main.findViewById(R.id.main_flow_entries);
        entries.measure(0, 0);
        // Forces the entries' layout so the first entry exists as a child that can be read and
        // clicked.
        entries.layout(0, 0, 1080, 200);
        TextView first = entries.getChildAt(0).findViewById(R.id.tv_fab_item);
        assertEquals(context.getString(R.string.calendar_schedule), first.getText().toString());
        entries.getChildAt(0).performClick();

        assertEquals(CalendarActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCalendarsFirstOpenListsTodaysSchedulesOfTheShownCalendarsAndTheInvitations() throws Exception {
        long today = workCalendarWithStandupTodayAndRetroTomorrow();
        JsonObject other = new JsonObject();
        other.addProperty("summary", "Not shared");
        String othersId = server.calendar.addCalendar("u-bob", other).get("id").getAsString();
        server.calendar.addSchedule("u-bob", schedule(othersId, "Someone else's", today));
        // u-bob invites u-alice to a schedule in his calendar, which is not shared with her.
        JsonObject planning = schedule(othersId, "Planning", today);
        planning.addProperty("begin_time", 1100);
        planning.addProperty("end_time", 1130);
        // Naming u-alice as an attendee turns this schedule in u-bob's calendar into an invitation
        // for her.
        planning.add("attendees", JsonParser.parseString("[{\"user_id\":\"u-alice\"}]"));
        server.calendar.addSchedule("u-bob", planning);

        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class, CalendarActivity.getStartIntent(context)).setup().get();
        // Waits for three stored schedules: Standup, Retro and the Planning invitation; u-bob's
        // own schedule must not be among them.
        waitFor(() -> 3 == SchedulesDao.getInstance().getAllSchedules().size());
        // u-alice's calendar, its two schedules and the invitation are stored; u-bob's own schedule is not shown to her.
        assertEquals(1, CalendarDao.getInstance().getSelectedCalendars().size());
        assertEquals(3, SchedulesDao.getInstance().getAllSchedules().size());

        // Today is chosen as the screen opens, and its schedules are listed.
        RecyclerView schedules = activity.findViewById(R.id.rvSchedules);
        // The adapter may still be null before today is first selected; today's list must then
        // hold Standup at 930 first and Planning at 1100 second.
        waitFor(() -> null != schedules.getAdapter() && 2 == schedules.getAdapter().getItemCount()
                && summaryOf(schedules).equals("Standup"));
        assertEquals(2, schedules.getAdapter().getItemCount());
        assertEquals("Standup", summaryOf(schedules));
        assertEquals("09:30-10:00", ((TextView) schedules.getChildAt(0).findViewById(R.id.tvTimeType)).getText().toString());
        assertEquals("Planning", ((TextView) schedules.getChildAt(1).findViewById(R.id.tvSummary)).getText().toString());
        assertNotNull(((TextView) activity.findViewById(R.id.tvDate)).getText());
    }

    /** The user picks tomorrow, then taps the today button: the list shows today's schedules again. */
    @Test
    public void theTodayButtonListsTodaysSchedulesAgain() throws Exception {
        workCalendarWithStandupTodayAndRetroTomorrow();
        ActivityController<CalendarActivity> calendar = Robolectric.buildActivity(CalendarActivity.class, CalendarActivity.getStartIntent(context));
        opened.add(calendar.setup());
        RecyclerView schedules = calendar.get().findViewById(R.id.rvSchedules);
        waitFor(() -> 2 == SchedulesDao.getInstance().getAllSchedules().size() && "Standup".equals(summaryOf(schedules)));

        ListView weeks = calendar.get().findViewById(R.id.listView);
        // The week grid shows seven days per row, so index / 7 gives the row and index % 7 the
        // column; for example index 10 is row 1, column 3. getView with a null convertView builds
        // that row afresh for the click.
        int tomorrow = CalendarManager.instance.getSelectedIndex() + 1;
        ViewGroup row = (ViewGroup) weeks.getAdapter().getView(tomorrow / 7, null, weeks);
        row.getChildAt(tomorrow % 7).performClick();
        waitFor(() -> "Retro".equals(summaryOf(schedules)));
        // Tapping the today button must bring back today's list after tomorrow was picked.
        calendar.get().findViewById(R.id.btn_today).performClick();
        waitFor(() -> "Standup".equals(summaryOf(schedules)));
    }

    /** u-ravi takes u-alice out of his schedule that her calendar lists; she taps it there: it is gone, and no longer stored. */
    @Test
    public void aScheduleTheAttendeeWasTakenOutOfIsDroppedWhenTapped() throws Exception {
        JsonObject team = new JsonObject();
        team.addProperty("summary", "Ravi's");
        JsonObject survey = schedule(server.calendar.addCalendar("u-ravi", team).get("id").getAsString(), "Quay survey",
                Long.parseLong(DateTimeUtil.formatDate(System.currentTimeMillis(), "yyyyMMdd")));
        survey.add("attendees", JsonParser.parseString("[{\"user_id\":\"u-alice\",\"name\":\"Alice\"}]"));
        // addSchedule returns the created schedule; its id is used for the update below.
        String id = server.calendar.addSchedule("u-ravi", survey).get("id").getAsString();
        ActivityController<CalendarActivity> calendar = Robolectric.buildActivity(CalendarActivity.class, CalendarActivity.getStartIntent(context));
        opened.add(calendar.setup());
        RecyclerView schedules = calendar.get().findViewById(R.id.rvSchedules);
        waitFor(() -> "Quay survey".equals(summaryOf(schedules)));

        // As u-ravi, the schedule is updated on the server with an empty attendee list; u-alice's
        // stored copy and her list still show it.
        HttpClient2.getInstance().postHttp(server.url() + "schedules/" + id + "/update?access_token="
                + server.signIn("u-ravi"), "{\"attendees\":[]}");
        // Tapping the row starts the detail screen, which is built from that captured intent.
        schedules.getChildAt(0).findViewById(R.id.rlItem).performClick();
        ActivityController<SchedulesDetailActivity> detail = Robolectric.buildActivity(SchedulesDetailActivity.class,
                shadowOf(calendar.get()).getNextStartedActivity());
        opened.add(detail.setup());
        // The stored copy, which the page reads again as it comes back on top, is saved as deleted off the main thread.
        waitFor(() -> detail.get().isFinishing() && SchedulesDao.getInstance().getAllSchedules().isEmpty());

        // The latest toast must carry this fixed text; it is read through SchedulesScreensTest's
        // helper.
        assertEquals("日程已被删除", SchedulesScreensTest.toastText());
    }

    private static long nextDay(long date) {
        // Adds one day through ScheduleTimeUtil so month and year ends roll over, then formats the
        // result back to a yyyyMMdd long.
        return Long.parseLong(DateTimeUtil.formatDate(com.selnotro.atwork.calendar.schedule.ScheduleTimeUtil.Helper.addDaysToDate(String.valueOf(date), 1), "yyyyMMdd"));
    }

    private static String summaryOf(RecyclerView schedules) {
        // Measured and laid out on each call, so rows bound since the last poll exist as children.
        schedules.measure(0, 0);
        schedules.layout(0, 0, 1080, 1920);
        // No rows yet; the empty string matches no summary, so the polling conditions keep
        // waiting.
        if (0 == schedules.getChildCount()) {
            return "";
        }
        return ((TextView) schedules.getChildAt(0).findViewById(R.id.tvSummary)).getText().toString();
    }
}
