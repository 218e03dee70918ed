package com.selnotro.atwork.modules.calendar.fragment;

import static com.selnotro.atwork.modules.calendar.fragment.SchedulesScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.modules.calendar.activity.CalendarDetailActivity;
import com.selnotro.atwork.modules.calendar.activity.NewCalendarActivity;
import com.selnotro.atwork.oct.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

/** Making a calendar, and deleting or leaving one from its detail, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CalendarScreensTest {

    private AppServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u1"), "refresh", "u1", AtworkConfig.DOMAIN_ID);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aNewCalendarIsMadeWithItsNameAndDescription() throws Exception {
        // As the calendar list's add button opens it.
        Activity activity = Robolectric.buildActivity(NewCalendarActivity.class, NewCalendarActivity.getIntent(context)).setup().get();
        ((EditText) activity.findViewById(R.id.etTitle)).setText("Team");
        ((EditText) activity.findViewById(R.id.etSummary)).setText("Shared work");
        activity.findViewById(R.id.btSave).performClick();
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(1, server.calendar.calendars.size());
        JsonObject made = server.calendar.calendars.values().iterator().next();
        assertEquals("Team", made.get("summary").getAsString());
        assertEquals("Shared work", made.get("description").getAsString());
        assertEquals("u1", made.getAsJsonObject("owner").get("user_id").getAsString());
    }

    private Activity openDetail(JsonObject calendar) throws InterruptedException {
        // As the calendar list opens a calendar.
        Intent intent = CalendarDetailActivity.getIntent(context).putExtra("CALENDAR_DATA", new Gson().fromJson(calendar, CalendarDetailData.class));
        Activity activity = Robolectric.buildActivity(CalendarDetailActivity.class, intent).setup().get();
        waitFor(() -> calendar.get("summary").getAsString().equals(((TextView) activity.findViewById(R.id.tvName)).getText().toString()));
        return activity;
    }

    private void confirmDelete(Activity activity) throws InterruptedException {
        activity.findViewById(R.id.rlDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bright_color).performClick();
        waitFor(activity::isFinishing);
    }

    private JsonObject calendar(String owner, String summary, String... sharedWith) {
        JsonObject fields = new JsonObject();
        fields.addProperty("summary", summary);
        fields.addProperty("color", "#1A98FF");
        JsonArray shares = new JsonArray();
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
        assertTrue(calendar.get("disabled").getAsBoolean());
    }

    @Test
    public void aUserItIsSharedWithLeavesTheCalendar() throws Exception {
        JsonObject calendar = calendar("u2", "Team", "u1", "u3");
        Activity activity = openDetail(calendar);
        assertEquals(context.getString(R.string.calednar_quit), ((TextView) activity.findViewById(R.id.tvDelete)).getText().toString());

        confirmDelete(activity);

        assertTrue(activity.isFinishing());
        JsonArray left = calendar.getAsJsonArray("shares");
        assertEquals(1, left.size());
        assertEquals("u3", left.get(0).getAsJsonObject().get("user_id").getAsString());
        assertFalse(calendar.get("disabled").getAsBoolean());
    }
}
