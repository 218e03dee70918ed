/*
 * Drives the schedule editor, the repeat picker and the schedule detail under Robolectric against
 * an in-process AppServer that signIn starts for u1 and stopServer shuts down. Most tests seed the
 * server with a calendar, a schedule or both, and sometimes the local CalendarDao or SchedulesDao
 * as well. They then open a screen through its own intent builder with the extras the app passes,
 * click its views and check the server's JSON records, the local store or the toast. Because
 * requests run on the app's background pool, tests poll with waitFor, wait for that pool to go
 * idle, and drain the main looper so that answers reach the screen. Several tests recreate an
 * activity while a dialog or popup is open, then act in the restored fragment, which they find
 * again by its tag.
 */
package com.selnotro.atwork.modules.calendar.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttachmentsData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.infrastructure.utils.Waits;
import com.selnotro.atwork.modules.calendar.activity.NewSchedulesActivity;
import com.selnotro.atwork.modules.calendar.activity.ScheduleRepeatActivity;
import com.selnotro.atwork.modules.calendar.activity.SchedulesDetailActivity;
import com.selnotro.atwork.modules.calendar.component.QuitSchedulePopupFragment;
import com.selnotro.atwork.modules.calendar.component.SchedulesDetailBtView;
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import server.AppServer;

/** Writing a schedule, choosing how it repeats, and answering one from its detail, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SchedulesScreensTest {

    /**
     * A JUnit rule, so it wraps every test in this class.
     */
    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Passed as the chosen day, used as the seeded schedules' begin and end dates, and expected
     * back as begin_date of a saved schedule.
     */
    private static final long DAY = 20300105L;

    private AppServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        // The server must start before API_URL can be set from its URL and before signIn can issue
        // u1's token.
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u1"), "refresh", "u1", AtworkConfig.DOMAIN_ID);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Package-private and static so CalendarScreensTest can import it statically and poll in the
     * same way.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        Waits.waitFor(done, Duration.ofMillis(20));
    }

    /** Until no task of the app's background pool runs. */
    private static void waitForBackgroundWork() throws InterruptedException {
        // getActiveCount counts only tasks being run at that moment, not tasks still waiting in
        // the executor's queue.
        waitFor(() -> 0 == ((java.util.concurrent.ThreadPoolExecutor) common.thread.pool.AppExecutors.getExecutor()).getActiveCount());
    }

    /** The text of the last toast, shown in the app's own toast view. */
    static String toastText() {
        // Returns null when no toast has been shown; otherwise it reads toast_desc from the
        // toast's own view, not a plain toast's text.
        return null == ShadowToast.getLatestToast() ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_desc)).getText().toString();
    }

    /** A calendar of the owner's, made on the server and stored as the calendar list stores it. */
    private String storedCalendar(String owner, String name) {
        JsonObject fields = new JsonObject();
        fields.addProperty("summary", name);
        fields.addProperty("color", "#56D72B");
        // The color is the same for every calendar this helper makes.
        JsonObject calendar = server.calendar.addCalendar(owner, fields);
        ArrayList<CalendarDetailData> calendars = new ArrayList<>();
        calendars.add(new Gson().fromJson(calendar, CalendarDetailData.class));
        // Only the local copy makes the editor offer this calendar; the server copy is what a save
        // is checked against.
        CalendarDao.getInstance().saveCalendars(0, calendars);
        // The id lets a test compare it with calendar_id on the saved schedule.
        return calendar.get("id").getAsString();
    }

    private Activity openNewSchedule() throws InterruptedException {
        // As the calendar's new-schedule button opens it, on the chosen day.
        Intent intent = NewSchedulesActivity.createIntent(context).putExtra("CHOICE_DAY_TIME", DAY);
        Activity activity = Robolectric.buildActivity(NewSchedulesActivity.class, intent).setup().get();
        // A non-empty begin time shows that the editor has filled in its default times for the
        // chosen day.
        waitFor(() -> ((TextView) activity.findViewById(R.id.tvBeginTime)).getText().length() > 0);
        return activity;
    }

    @Test
    public void aNewScheduleIsSavedInTheLoginUsersCalendar() throws Exception {
        String calendarId = storedCalendar("u1", "Work");
        Activity activity = openNewSchedule();
        // The stored calendar becomes the editor's default choice.
        waitFor(() -> ((TextView) activity.findViewById(R.id.tvCalendarName)).getText().toString().equals("Work"));

        ((EditText) activity.findViewById(R.id.etTitle)).setText("Standup");
        ((EditText) activity.findViewById(R.id.etLocation)).setText("Room 2");
        activity.findViewById(R.id.btSave).performClick();
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(1, server.calendar.calendarSchedules.size());
        JsonObject saved = server.calendar.calendarSchedules.values().iterator().next();
        assertEquals("Standup", saved.get("summary").getAsString());
        assertEquals(calendarId, saved.get("calendar_id").getAsString());
        assertEquals("Room 2", saved.get("location").getAsString());
        // The chosen day passed in CHOICE_DAY_TIME comes back unchanged as the schedule's
        // begin_date.
        assertEquals(DAY, saved.get("begin_date").getAsLong());
        // An hour long, from the whole hour the day's free time starts at.
        assertEquals(saved.get("begin_time").getAsLong() + 100, saved.get("end_time").getAsLong());
        assertEquals(0, saved.get("begin_time").getAsLong() % 100);
    }

    @Test
    public void aScheduleTheServerRefusesLeavesTheScreenOpen() throws Exception {
        // A calendar still stored here that the server no longer has.
        CalendarDetailData gone = new CalendarDetailData();
        gone.id = "gone";
        gone.summary = "Old";
        // The owner is the signed-in user, so the editor picks this calendar even though the
        // server has no calendar with id "gone".
        gone.owner.userId = "u1";
        ArrayList<CalendarDetailData> calendars = new ArrayList<>();
        calendars.add(gone);
        CalendarDao.getInstance().saveCalendars(0, calendars);
        Activity activity = openNewSchedule();
        waitFor(() -> ((TextView) activity.findViewById(R.id.tvCalendarName)).getText().toString().equals("Old"));

        activity.findViewById(R.id.btSave).performClick();
        // The failed request shows request_failed as a toast instead of closing the screen.
        waitFor(() -> context.getString(R.string.request_failed).equals(toastText()));

        assertEquals(context.getString(R.string.request_failed), toastText());
        assertFalse(activity.isFinishing());
        // The server stored nothing, since it refused the save.
        assertTrue(server.calendar.calendarSchedules.isEmpty());
    }

    /** Switched back from all day, the editor checks the time for clashes; closed before the answer comes, it takes the answer without failing. */
    @Test
    public void anEditorClosedBeforeItsClashCheckAnswersTakesTheAnswer() throws Exception {
        storedCalendar("u1", "Work");
        Intent intent = NewSchedulesActivity.createIntent(context).putExtra("CHOICE_DAY_TIME", DAY);
        ActivityController<NewSchedulesActivity> editor = Robolectric.buildActivity(NewSchedulesActivity.class, intent).setup();
        // The first click turns all day on; the second turns it off again, and that starts the
        // clash check for the timed slot.
        editor.get().findViewById(R.id.ivSwitchAllDay).performClick();
        editor.get().findViewById(R.id.ivSwitchAllDay).performClick();
        // The editor is destroyed while the clash check may still be in flight.
        editor.pause().stop().destroy();

        // Waits for the pool, then drains the main looper, so the answer is delivered to the
        // destroyed screen; the test passes if nothing throws.
        waitForBackgroundWork();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** With no calendar of the login user's, the editor opens without one and asks for one on save. */
    @Test
    public void aLoginUserWithNoCalendarIsAskedForOneOnSave() throws Exception {
        // No calendar is stored for u1 here, so the editor opens with none chosen.
        Activity activity = openNewSchedule();
        waitForBackgroundWork();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btSave).performClick();
        // The check happens on the click itself, with no request, so the toast is read without
        // waiting.
        assertEquals(context.getString(R.string.calednar_no_default), toastText());
        assertTrue(server.calendar.calendarSchedules.isEmpty());
    }

    /** The editor is filled from the list's copy and again from the server's detail; the schedule's file is listed once. */
    @Test
    public void anEditedSchedulesFileIsListedOnce() throws Exception {
        storedCalendar("u1", "Work");
        SchedulesListData schedule = schedule("u1");
        JsonObject file = new JsonObject();
        file.addProperty("name", "plan.pdf");
        file.addProperty("media_id", "m1");
        JsonArray files = new JsonArray();
        files.add(file);
        // The file is put both on the server's record, which the detail load returns, and on the
        // list copy passed in the intent, so both fills carry it.
        server.calendar.calendarSchedules.get(schedule.id).add("attachments", files);
        schedule.attachments = new ArrayList<>();
        schedule.attachments.add(new Gson().fromJson(file, SchedulesAttachmentsData.class));
        Intent intent = NewSchedulesActivity.createIntent(context).putExtra("SCHEDULES_DATA", schedule)
                .putExtra("SCHEDULES_UPDATE", "update").putExtra("SCHEDULES_DAY_DATA", DAY);
        Activity activity = Robolectric.buildActivity(NewSchedulesActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvMedia);
        // The first fill has shown the file; the count is checked only after the second fill has
        // also arrived, and it must stay at one.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // both fills were asked for when the screen opened
        waitForBackgroundWork();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void theRepeatScreenHandsBackTheChosenRepeat() {
        Intent intent = ScheduleRepeatActivity.getIntent(context)
                .putExtra("REPEAT_TYPE", "none").putExtra("REPEAT_BEGIN_TIME", DAY).putExtra("REPEAT_END_TIME", 20300301L);
        Activity activity = Robolectric.buildActivity(ScheduleRepeatActivity.class, intent).setup().get();
        RecyclerView types = activity.findViewById(R.id.rlList);
        // Measuring and laying out the list makes the RecyclerView create its row views, so
        // getChildAt below finds them.
        types.measure(0, 0);
        types.layout(0, 0, 1080, 1920);
        // The rows: none, daily, weekly, monthly, yearly, workdays.
        types.getChildAt(2).findViewById(R.id.rlItem).performClick();
        // Picking a repeating type shows the row for the repeat's end time.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlRepeatTime).getVisibility());
        // Going back is what hands the result over; there is no separate confirm button.
        activity.findViewById(R.id.title_bar_common_back).performClick();

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("weekly", result.getStringExtra("DATA_REPEAT_TYPE"));
        // The end time passed in as REPEAT_END_TIME comes back unchanged; -1 would mean the extra
        // is missing.
        assertEquals(20300301L, result.getLongExtra("DATA_REPEAT_END_TIME", -1));
        assertTrue(activity.isFinishing());
    }

    /** A schedule in the owner's calendar that u1 is invited to. */
    private SchedulesListData schedule(String owner) {
        JsonObject fields = new JsonObject();
        fields.addProperty("summary", "Team");
        // Each call makes a new calendar named "Team" for the owner on the server only;
        // CalendarDao is not touched.
        String calendarId = server.calendar.addCalendar(owner, fields).get("id").getAsString();
        JsonObject schedule = new JsonObject();
        schedule.addProperty("calendar_id", calendarId);
        schedule.addProperty("summary", "Review");
        schedule.addProperty("begin_date", DAY);
        schedule.addProperty("end_date", DAY);
        schedule.addProperty("begin_time", 1400);
        schedule.addProperty("end_time", 1500);
        schedule.addProperty("repeat_type", "none");
        JsonArray attendees = new JsonArray();
        JsonObject attendee = new JsonObject();
        attendee.addProperty("user_id", "u1");
        attendee.addProperty("name", "Me");
        // u1 starts as a pending attendee, so when owner is u2 the signed-in user is an invitee
        // who has not answered.
        attendee.addProperty("status", "pending");
        attendees.add(attendee);
        schedule.add("attendees", attendees);
        // The server's stored record, including its id, is converted to the list item a schedule
        // list would pass.
        return new Gson().fromJson(server.calendar.addSchedule(owner, schedule), SchedulesListData.class);
    }

    /** The schedule's detail as the calendar's schedule list opens it, once its own load of the detail has ended. */
    private Activity openDetail(SchedulesListData schedule) throws InterruptedException {
        return openDetailScreen(schedule).get();
    }

    private ActivityController<SchedulesDetailActivity> openDetailScreen(SchedulesListData schedule) throws InterruptedException {
        Intent intent = SchedulesDetailActivity.createIntent(context)
                .putExtra("SCHEDULES_DATA", schedule).putExtra("SERVICE_TYPE_ID_DATA", schedule.getServiceTypeId())
                .putExtra("FROM_CALENDAR_FRAGMENT", true).putExtra("SCHEDULES_DAY_DATA", DAY);
        ActivityController<SchedulesDetailActivity> detail = Robolectric.buildActivity(SchedulesDetailActivity.class, intent).setup();
        Activity activity = detail.get();
        waitFor(() -> "Review".equals(((TextView) activity.findViewById(R.id.tvTitle)).getText().toString()));
        assertEquals("Review", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        // The title appears before the screen's own load of the detail has ended; waiting for the
        // pool lets that load end before the test clicks.
        waitForBackgroundWork();
        return detail;
    }

    @Test
    public void anInviteeAcceptsTheScheduleFromItsDetail() throws Exception {
        SchedulesListData schedule = schedule("u2");
        // Set on the list copy only; the server's attendee record is already pending.
        schedule.status = "pending";
        Activity activity = openDetail(schedule);

        SchedulesDetailBtView buttons = activity.findViewById(R.id.btBottom);
        // An invitee has no edit button.
        assertEquals(View.GONE, buttons.getEditButton().getVisibility());
        buttons.getAcceptButton().performClick();
        JsonObject stored = server.calendar.calendarSchedules.get(schedule.id);
        // The has check comes first because get returns null for a missing status and getAsString
        // would then throw.
        waitFor(() -> stored.getAsJsonArray("attendees").get(0).getAsJsonObject().has("status")
                && "accepted".equals(stored.getAsJsonArray("attendees").get(0).getAsJsonObject().get("status").getAsString()));
        assertEquals("accepted", stored.getAsJsonArray("attendees").get(0).getAsJsonObject().get("status").getAsString());
        // Once the answer is stored, the accept button is hidden.
        waitFor(() -> View.GONE == buttons.getAcceptButton().getVisibility());
        assertEquals(View.GONE, buttons.getAcceptButton().getVisibility());
    }

    @Test
    public void theOwnerDeletesAScheduleFromItsDetail() throws Exception {
        SchedulesListData schedule = schedule("u1");
        // the calendar's sync stored it
        SchedulesDao.getInstance().saveSchedule(schedule, true);
        Activity activity = openDetail(schedule);

        ((SchedulesDetailBtView) activity.findViewById(R.id.btBottom)).getDeleteButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        QuitSchedulePopupFragment popup = (QuitSchedulePopupFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("QuitSchedulePopupFragment");
        // Deleting takes two taps in the popup: first tvDeleteFirst, then tvDeleteSecond to
        // confirm.
        popup.requireView().findViewById(R.id.tvDeleteFirst).performClick();
        popup.requireView().findViewById(R.id.tvDeleteSecond).performClick();
        // the stored copy is saved as deleted off the main thread, after the screen closes
        BooleanSupplier stored = () -> SchedulesDao.getInstance().getSchedulesByCalendarIds(java.util.Collections.singletonList(schedule.calendarId)).isEmpty();
        // The local copy is updated only after the screen starts to finish, so both conditions are
        // polled together.
        waitFor(() -> activity.isFinishing() && stored.getAsBoolean());

        assertTrue(activity.isFinishing());
        // On the server the schedule is marked disabled rather than removed.
        assertTrue(server.calendar.calendarSchedules.get(schedule.id).get("disabled").getAsBoolean());
        assertTrue(stored.getAsBoolean());
    }

    @Test
    public void theCalendarChoiceStillListsTheCalendarsAfterTheScreenIsRecreated() throws Exception {
        storedCalendar("u1", "Work");
        Intent intent = NewSchedulesActivity.createIntent(context).putExtra("CHOICE_DAY_TIME", DAY);
        ActivityController<NewSchedulesActivity> editor = Robolectric.buildActivity(NewSchedulesActivity.class, intent).setup();
        waitFor(() -> ((TextView) editor.get().findViewById(R.id.tvCalendarName)).getText().toString().equals("Work"));
        // This row opens the calendar choice as a dialog tagged ColorChoicePopDialog.
        editor.get().findViewById(R.id.rl_item_0_layout_flow_above_chat_list).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        editor.recreate();
        // After recreate the dialog is restored by the fragment manager, so it is looked up again
        // by its tag on the new activity.
        RecyclerView calendars = editor.get().getSupportFragmentManager().findFragmentByTag("ColorChoicePopDialog").requireView().findViewById(R.id.rlList);
        waitFor(() -> calendars.getAdapter().getItemCount() == 1);
        assertEquals(1, calendars.getAdapter().getItemCount());
    }

    @Test
    public void theClashListStillListsTheClashAfterTheScreenIsRecreated() throws Exception {
        storedCalendar("u1", "Work");
        // A schedule of u1's that takes the whole day, so the new one's time clashes with it.
        JsonObject busy = server.calendar.calendarSchedules.get(schedule("u1").id);
        // From 0 to 2359 covers the whole day, so the editor's default slot clashes with it.
        busy.addProperty("begin_time", 0);
        busy.addProperty("end_time", 2359);
        Intent intent = NewSchedulesActivity.createIntent(context).putExtra("CHOICE_DAY_TIME", DAY);
        ActivityController<NewSchedulesActivity> editor = Robolectric.buildActivity(NewSchedulesActivity.class, intent).setup();
        waitFor(() -> context.getString(R.string.schedules_conflict).equals(((TextView) editor.get().findViewById(R.id.tvHasClash)).getText().toString()));
        editor.get().findViewById(R.id.llHasClash).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        editor.recreate();
        // One clash is expected, as there is just the one busy schedule.
        RecyclerView clashes = editor.get().getSupportFragmentManager().findFragmentByTag("ConflictsListDialog").requireView().findViewById(R.id.rlList);
        assertEquals(1, clashes.getAdapter().getItemCount());
    }

    @Test
    public void anInviteeRejectsTheScheduleAfterTheScreenIsRecreatedWithTheRejectDialogOpen() throws Exception {
        SchedulesListData schedule = schedule("u2");
        schedule.status = "pending";
        ActivityController<SchedulesDetailActivity> detail = openDetailScreen(schedule);
        ((SchedulesDetailBtView) detail.get().findViewById(R.id.btBottom)).getRefuseButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        detail.recreate();
        // The confirm is tapped in the dialog restored after recreate, not in the one opened
        // before it.
        detail.get().getSupportFragmentManager().findFragmentByTag("QuitScheduleDialog").requireView().findViewById(R.id.tvDeleteSecond).performClick();
        // The server's attendee object is read now; the status check runs after the screen
        // finishes, once the reply has been stored into it.
        JsonObject attendee = server.calendar.calendarSchedules.get(schedule.id).getAsJsonArray("attendees").get(0).getAsJsonObject();
        waitFor(() -> detail.get().isFinishing());
        assertEquals("rejected", attendee.get("status").getAsString());
    }

    @Test
    public void theOwnerDeletesAScheduleAfterTheScreenIsRecreatedWithTheDeletePopupOpen() throws Exception {
        SchedulesListData schedule = schedule("u1");
        ActivityController<SchedulesDetailActivity> detail = openDetailScreen(schedule);
        ((SchedulesDetailBtView) detail.get().findViewById(R.id.btBottom)).getDeleteButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        detail.recreate();
        // The popup is looked up again on the recreated activity and confirmed with the same two
        // taps as before.
        View popup = detail.get().getSupportFragmentManager().findFragmentByTag("QuitSchedulePopupFragment").requireView();
        popup.findViewById(R.id.tvDeleteFirst).performClick();
        popup.findViewById(R.id.tvDeleteSecond).performClick();
        waitFor(() -> detail.get().isFinishing());
        assertTrue(server.calendar.calendarSchedules.get(schedule.id).get("disabled").getAsBoolean());
    }

    @Test
    public void theOwnerSharesAScheduleFromItsDeletePopup() throws Exception {
        // u1 is registered as a server user only in this test.
        server.users.add("u1", "user1", "User One", AtworkConfig.DOMAIN_ID);
        SchedulesListData schedule = schedule("u1");
        Activity activity = openDetail(schedule);
        ((SchedulesDetailBtView) activity.findViewById(R.id.btBottom)).getDeleteButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("QuitSchedulePopupFragment")
                .requireView().findViewById(R.id.tvShare).performClick();
        waitFor(() -> null != shadowOf(activity).peekNextStartedActivity());
        // Sharing starts TransferMessageActivity; the test checks only which screen is started.
        assertEquals(TransferMessageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anInviteesDetailOffersTheSchedulesChat() throws Exception {
        // u2 owns the schedule and u1 is its invitee, so this is the invitee's view.
        Activity activity = openDetail(schedule("u2"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlDiscussion).getVisibility());
    }
}
