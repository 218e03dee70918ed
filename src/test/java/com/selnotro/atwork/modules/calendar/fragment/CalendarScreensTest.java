/*
 * Drives the calendar screens under Robolectric against an in-process AppServer: signIn starts a
 * fresh server for each test, points AtworkConfig.API_URL at it and stores a login token for u1,
 * and stopServer shuts it down afterwards. Each test builds a real activity, clicks its views and
 * then checks the JSON records the server holds. Network work finishes off the main thread, so
 * every step polls with SchedulesScreensTest.waitFor until a view or the server's state changes.
 * The helpers seed calendars straight into the server, open the detail screen the way the list
 * does, confirm its delete dialog and drive the user picker round trip.
 */
package com.selnotro.atwork.modules.calendar.fragment;

import static com.selnotro.atwork.modules.calendar.fragment.SchedulesScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.calendar.activity.CalendarDetailActivity;
import com.selnotro.atwork.modules.calendar.activity.CalendarListActivity;
import com.selnotro.atwork.modules.calendar.activity.NewCalendarActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.oct.R;
import com.velbevan.db.service.calendar.CalendarDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.ThreadPoolExecutor;

import common.thread.pool.AppExecutors;

import server.AppServer;

/** Making a calendar, and deleting or leaving one from its detail, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CalendarScreensTest {

    /**
     * A JUnit rule, so it wraps every test in this class.
     */
    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        // The server must start first, because API_URL is set from the started instance's URL and
        // the token comes from its signIn.
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        // Every screen built in a test runs as u1 unless the test stores another token, as
        // aSecondShareOnTheSameScreenKeepsTheFirst does.
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u1"), "refresh", "u1", AtworkConfig.DOMAIN_ID);
    }

    @After
    public void stopServer() {
        // Each test gets its own server, so no calendars or shares carry over from one test to the
        // next.
        server.stop();
    }

    @Test
    public void aNewCalendarIsMadeWithItsNameAndDescription() throws Exception {
        // As the calendar list's add button opens it.
        Activity activity = Robolectric.buildActivity(NewCalendarActivity.class, NewCalendarActivity.getIntent(context)).setup().get();
        ((EditText) activity.findViewById(R.id.etTitle)).setText("Team");
        ((EditText) activity.findViewById(R.id.etSummary)).setText("Shared work");
        // Saving is asynchronous, so the screen finishes only once the server has answered.
        activity.findViewById(R.id.btSave).performClick();
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        // The title field becomes the calendar's summary and the summary field becomes its
        // description, as the two checks below show.
        assertEquals(1, server.calendar.calendars.size());
        JsonObject made = server.calendar.calendars.values().iterator().next();
        assertEquals("Team", made.get("summary").getAsString());
        assertEquals("Shared work", made.get("description").getAsString());
        // The owner is the signed-in user from signIn.
        assertEquals("u1", made.getAsJsonObject("owner").get("user_id").getAsString());
    }

    /**
     * Gson maps the server's JSON onto CalendarDetailData, which travels as the CALENDAR_DATA
     * extra; the wait ends once tvName shows the calendar's summary, which means the screen has
     * bound the data.
     */
    private Activity openDetail(JsonObject calendar) throws InterruptedException {
        // As the calendar list opens a calendar.
        Intent intent = CalendarDetailActivity.getIntent(context).putExtra("CALENDAR_DATA", new Gson().fromJson(calendar, CalendarDetailData.class));
        Activity activity = Robolectric.buildActivity(CalendarDetailActivity.class, intent).setup().get();
        waitFor(() -> calendar.get("summary").getAsString().equals(((TextView) activity.findViewById(R.id.tvName)).getText().toString()));
        return activity;
    }

    /**
     * The same row deletes the calendar for its owner and leaves it for a user it is shared with
     * (see tvDelete's text in aUserItIsSharedWithLeavesTheCalendar); tv_bright_color on the latest
     * dialog is the confirming button.
     */
    private void confirmDelete(Activity activity) throws InterruptedException {
        activity.findViewById(R.id.rlDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bright_color).performClick();
        waitFor(activity::isFinishing);
    }

    /**
     * Every user in sharedWith is added as a viewer whose name equals its id. The tests later read
     * "disabled" and "shares" from the returned object after the screen has acted, so they rely on
     * it being the record the server changes.
     */
    private JsonObject calendar(String owner, String summary, String... sharedWith) {
        JsonObject fields = new JsonObject();
        fields.addProperty("summary", summary);
        fields.addProperty("color", "#1A98FF");
        JsonArray shares = new JsonArray();
        // With no sharedWith users, an empty shares array is still added.
        for (String user : sharedWith) {
            JsonObject share = new JsonObject();
            share.addProperty("user_id", user);
            share.addProperty("name", user);
            share.addProperty("role", "viewer");
            shares.add(share);
        }
        fields.add("shares", shares);
        return server.calendar.addCalendar(owner, fields);
    }

    @Test
    public void theOwnerDeletesTheCalendar() throws Exception {
        JsonObject calendar = calendar("u1", "Work");
        Activity activity = openDetail(calendar);

        confirmDelete(activity);

        assertTrue(activity.isFinishing());
        // Deleting marks the server record as disabled rather than removing it.
        assertTrue(calendar.get("disabled").getAsBoolean());
    }

    @Test
    public void aUserItIsSharedWithLeavesTheCalendar() throws Exception {
        // u2 owns the calendar and u1, the signed-in user, is only a viewer, so the row reads as
        // quit rather than delete.
        JsonObject calendar = calendar("u2", "Team", "u1", "u3");
        Activity activity = openDetail(calendar);
        assertEquals(context.getString(R.string.calednar_quit), ((TextView) activity.findViewById(R.id.tvDelete)).getText().toString());

        confirmDelete(activity);

        assertTrue(activity.isFinishing());
        JsonArray left = calendar.getAsJsonArray("shares");
        // Only u1 is taken out of shares: u3 stays, and the calendar itself is not disabled.
        assertEquals(1, left.size());
        assertEquals("u3", left.get(0).getAsJsonObject().get("user_id").getAsString());
        assertFalse(calendar.get("disabled").getAsBoolean());
    }

    /**
     * u-omar's first calendar, named for him, opened from his calendar list and shared with u-lea; on the same screen
     * the share row opens the picker with her picked, and u-kai is added beside her and is shown the calendar.
     */
    @Test
    public void aSecondShareOnTheSameScreenKeepsTheFirst() throws Exception {
        for (String name : new String[] {"Omar", "Lea", "Kai"}) {
            // For example, "Omar" becomes the id "u-omar" with "omar" as the second argument.
            server.users.add("u-" + name.toLowerCase(), name.toLowerCase(), name, AtworkConfig.DOMAIN_ID);
        }
        // Following u-lea and u-kai is what makes them appear as rows in u-omar's picker.
        server.users.addFollowing("u-omar", "u-lea");
        server.users.addFollowing("u-omar", "u-kai");
        // Replaces the u1 token from signIn, so the list below loads u-omar's calendars.
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u-omar"), "refresh", "u-omar", AtworkConfig.DOMAIN_ID);
        Activity list = Robolectric.buildActivity(CalendarListActivity.class, CalendarListActivity.createIntent(context)).setup().get();
        RecyclerView calendars = list.findViewById(R.id.rlMyCalendar);
        waitFor(() -> 1 == calendars.getChildCount());
        assertEquals("Omar", ((TextView) calendars.getChildAt(0).findViewById(R.id.tvCalendarTitle)).getText().toString());
        calendars.getChildAt(0).findViewById(R.id.rlItem).performClick();
        // The row click only starts an intent; the test builds the detail screen from that intent
        // itself.
        Activity detail = Robolectric.buildActivity(CalendarDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The server holds exactly one calendar at this point, the one the list showed.
        JsonObject held = server.calendar.calendars.values().iterator().next();

        // Friends rows: K, u-kai, L, u-lea.
        share(detail, "OK(0)", 3);
        waitFor(() -> "[u-lea]".equals(sharedWith(held)));
        // The first share's background work must end before the second share starts, so the second
        // one reads the first one's result.
        waitFor(() -> 0 == ((ThreadPoolExecutor) AppExecutors.getExecutor()).getActiveCount());
        // The picker opens with u-lea already picked, so OK reads "OK(1)"; row 1 is u-kai (rows 0
        // and 2 are the K and L headers, row 3 is u-lea).
        share(detail, "OK(1)", 1);
        waitFor(() -> "[u-kai, u-lea]".equals(sharedWith(held)));
        assertEquals("[u-kai, u-lea]", sharedWith(held));
        // Omar's screen stores the calendar as the server answered it before another user signs in.
        waitFor(() -> 2 == CalendarDao.getInstance().getShares(held.get("id").getAsString(), "u-omar").size());

        // u-kai's calendar list shows his own, then u-omar's.
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u-kai"), "refresh", "u-kai", AtworkConfig.DOMAIN_ID);
        // Signed in as u-kai, the list shows his own calendar first and u-omar's shared one
        // second.
        RecyclerView kais = Robolectric.buildActivity(CalendarListActivity.class, CalendarListActivity.createIntent(context)).setup().get().findViewById(R.id.rlMyCalendar);
        waitFor(() -> 2 == kais.getChildCount());
        assertEquals("Shared by Omar, you may view it", ((TextView) kais.getChildAt(1).findViewById(R.id.tvCalendarSummary)).getText().toString());
    }

    /** The detail's share row, the picker it opens (showing okText), a tap on that friends row, OK, and the result back. */
    private static void share(Activity detail, String okText, int friendRow) throws InterruptedException {
        detail.findViewById(R.id.rlShare).performClick();
        // peekNextStartedActivity leaves the intent in place; getNextStartedActivity below takes
        // it.
        waitFor(() -> null != shadowOf(detail).peekNextStartedActivity());
        Intent picking = shadowOf(detail).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(UserSelectActivity.class, picking).setup().get();
        TextView ok = picker.findViewById(R.id.title_bar_common_right_text);
        assertEquals(okText, ok.getText().toString());
        ListView friends = picker.findViewById(R.id.lw_items);
        // Four rows: two letter headers and the two followed users.
        waitFor(() -> 4 == friends.getCount());
        friends.performItemClick(null, friendRow, 0);
        ok.performClick();
        // Passes the picker's result code and intent back to the detail screen, in the way the
        // platform returns an activity result.
        shadowOf(detail).receiveResult(picking, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static String sharedWith(JsonObject calendar) {
        // The ids are sorted before the list is turned into a string, so the result does not
        // depend on the order the server stores shares in; u-lea and u-kai give "[u-kai, u-lea]".
        return calendar.getAsJsonArray("shares").asList().stream().map(share -> share.getAsJsonObject().get("user_id").getAsString()).sorted().toList().toString();
    }
}
