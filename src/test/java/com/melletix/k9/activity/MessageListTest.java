/*
 * Drives the app under Robolectric from the Me tab into the mail and calendar screens. It runs
 * against a local app server, which signs the user in and carries the organization's data, and a
 * local Exchange server, which holds mailboxes and appointments. signIn starts both servers,
 * points the API url at the app server and signs u1 into org1 before any screen opens. stopServers
 * clears the static organization settings and K9.U0 and stops both servers. Tests move between
 * screens with next(), chaining them the way a user taps through.
 */
package com.melletix.k9.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melletix.k9.K9;
import com.melletix.k9.MailTestAccounts;
import com.selnotro.atwork.infrastructure.manager.AccountManager;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.aboutme.model.ListItem;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.EmailUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.Date;
import java.util.List;

import server.AppServer;
import server.ExchangeServer;

/** Me → Mail: an account set up on the Exchange server, its inbox listed, a message read and one sent; its appointments under My calendar. */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer app;
    private ExchangeServer exchange;
    private Context context;

    @Before
    public void signIn() throws Exception {
        app = AppServer.start();
        // API_URL is a static field, set before any activity is built, and nothing here sets it
        // back.
        AtworkConfig.API_URL = app.url();
        exchange = ExchangeServer.start();
        exchange.addUser("bob@corp.example", "pw");
        context = RuntimeEnvironment.getApplication();
        app.users.add("u1", "user1", "User One", "atwork");
        app.orgs.add("org1", "Org One", "atwork");
        app.orgs.join("org1", "u1");
        // The user, the org and the membership are created first. Then the token from signIn is
        // stored for u1 in domain atwork, so screens open already signed in.
        LoginUserInfo.getInstance().setLoginToken(context, app.signIn("u1"), null, "u1", "atwork");
    }

    @After
    public void stopServers() {
        // Both are static state that outlives a test: orgSettings is filled while tapMeRow waits,
        // and K9.U0 is reset to null here. Clearing them keeps one test's organization out of the
        // next.
        AccountManager.getInstance().orgSettings = null;
        K9.U0(null);
        app.stop();
        exchange.stop();
        // A fresh MainActivity only moves the bottom navigation back to the chat tab, the reverse
        // of tapMeRow's switch to Me.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.main_tab_chat);
    }

    /** The screen the activity starts next, once its background work has started it. */
    @SuppressWarnings("unchecked")
    private static Activity next(Activity from) throws Exception {
        // Activities start from background work, so this polls until one is pending.
        // peekNextStartedActivity leaves the intent queued, and getNextStartedActivity then takes
        // it off, so a second call on the same screen waits for a later start. The class comes by
        // name from the intent's component and is built with that intent so its extras arrive. An
        // intent without a component throws a NullPointerException here.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** Me, then the row of that title; gives the main screen. */
    private MainActivity tapMeRow(int title) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user's employee records load in the background at the start; their position opens mail. The
        // organization's settings, naming the Exchange stand-in while it is set, load then too.
        waitFor(() -> EmailUtils.INSTANCE.isEmailEnabled(main)
                && (null == app.content.mailServer || null != AccountManager.getInstance().orgSettings));
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.main_tab_about_me);
        // Rows are matched by their displayed title against the string resource, not by a fixed
        // position. The first match is clicked, and the main screen is returned for next() to
        // read.
        ListView rows = main.findViewById(R.id.main_tab_me_items);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (main.getString(title).equals(((ListItem) rows.getAdapter().getItem(i)).getTitle(main))) {
                rows.performItemClick(null, i, i);
                return main;
            }
        }
        // A missing row fails the test here at once, rather than later in next().
        throw new AssertionError("no row " + main.getString(title));
    }

    /** Me → Mail. */
    private Activity openMail() throws Exception {
        // With an account already made, this is the Accounts list; with none, the tests take one
        // more next() from it to reach the setup form.
        return next(tapMeRow(R.string.my_email));
    }

    /** Me → Mail → the account: its inbox, once listed. */
    private ListView openInbox(int messages) throws Exception {
        // The account exists before Mail opens, so the list shows it at position 0, which the
        // click below relies on.
        MailTestAccounts.ews(context, "bob@corp.example", "pw", exchange.url());
        ListView accounts = ((Accounts) openMail()).getListView();
        accounts.performItemClick(null, 0, 0);
        ListView inbox = ((MessageList) next((Activity) accounts.getContext())).getListView();
        // Waits for an adapter holding at least that many messages. With 0 it returns as soon as
        // any adapter is set, so those tests wait for no mail.
        waitFor(() -> inbox.getAdapter() != null && inbox.getAdapter().getCount() >= messages);
        return inbox;
    }

    @Test
    public void setsUpAnAccountOnTheExchangeServer() throws Exception {
        Activity basics = next(openMail());
        ((EditText) basics.findViewById(R.id.account_email)).setText("bob@corp.example");
        ((EditText) basics.findViewById(R.id.account_password)).setText("pw");
        basics.findViewById(R.id.next).performClick();
        Activity type = next(basics);
        type.findViewById(R.id.exchange_ews).performClick();
        Activity ews = next(type);
        ((EditText) ews.findViewById(R.id.account_username)).setText("bob@corp.example");
        ((EditText) ews.findViewById(R.id.account_server)).setText(exchange.url());
        // A server typed in (the organization names none) tells a wrong password too.
        ((EditText) ews.findViewById(R.id.account_password)).setText("wrong");
        // Next with the wrong password starts the server check in the background, and the helper
        // waits for its failure dialog.
        ews.findViewById(R.id.next).performClick();
        refusedThenSetUp(ews);
    }

    /** The setup's own failure dialog for the refused password; the right one then sets the account up. */
    private static void refusedThenSetUp(Activity ews) throws Exception {
        // The expected text is the resource itself, with no arguments filled in, so the dialog
        // must show it as stored to match.
        String refused = ews.getString(R.string.account_setup_failed_dlg_auth_message_fmt);
        // Polls because the check runs in the background. String.valueOf turns a message that is
        // not yet set into "null" instead of throwing while waiting.
        waitFor(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog
                && refused.equals(String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage())));
        assertEquals(refused, shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        ((EditText) ews.findViewById(R.id.account_password)).setText("pw");
        ews.findViewById(R.id.next).performClick();
        // With the right password the same form passes the check and starts the options screen,
        // whose Next leads to the accounts list.
        Activity options = next(ews);
        options.findViewById(R.id.next).performClick();
        ListView accounts = ((Accounts) next(options)).getListView();
        assertEquals("bob@corp.example", accounts.getAdapter().getItem(0));
    }

    @Test
    public void setsUpAnAccountFromTheAddressAloneOnTheOrganizationsServerAndTellsAWrongPassword() throws Exception {
        // With mailServer set, the organization's settings name this Exchange server, and tapMeRow
        // waits until they have loaded.
        app.content.mailServer = exchange;
        Activity basics = next(openMail());
        ((EditText) basics.findViewById(R.id.account_email)).setText("bob@corp.example");
        ((EditText) basics.findViewById(R.id.account_password)).setText("wrong");
        basics.findViewById(R.id.next).performClick();
        // The organization's mail settings pick Exchange and its server, and the check starts by itself.
        Activity ews = next(next(basics));
        assertEquals(exchange.url(), ((EditText) ews.findViewById(R.id.account_server)).getText().toString());
        refusedThenSetUp(ews);
    }

    @Test
    public void listsTheInbox() throws Exception {
        exchange.deliver("bob@corp.example", "carol@corp.example", "Welcome", "Hi");
        exchange.deliver("bob@corp.example", "dave@corp.example", "Lunch", "At noon");

        ListView inbox = openInbox(2);

        assertEquals(2, inbox.getAdapter().getCount());
        String rows = inbox.getAdapter().getItem(0) + "|" + inbox.getAdapter().getItem(1);
        // Each row shows the subject, a newline, then the sender. Both rows are joined, so either
        // order passes, and the joined text serves as the failure message.
        assertTrue(rows, rows.contains("Welcome\ncarol@corp.example") && rows.contains("Lunch\ndave@corp.example"));
    }

    @Test
    public void readsAMessage() throws Exception {
        ExchangeServer.MailItem welcome = exchange.deliver("bob@corp.example", "carol@corp.example", "Welcome", "Hi Bob");

        ListView inbox = openInbox(1);
        inbox.performItemClick(null, 0, 0);
        // In the message screen's list the subject is at position 0 and the body at position 2;
        // position 1 is not checked.
        ListView content = ((AccessibleEmailContentActivity) next((Activity) inbox.getContext())).getListView();

        assertEquals("Welcome", content.getAdapter().getItem(0));
        assertEquals("Hi Bob", content.getAdapter().getItem(2));
        // Opening the message must mark it read on the Exchange server itself, not only in the
        // app.
        assertTrue("read on the server", welcome.isRead);
    }

    @Test
    public void sendsAMessageThatLandsInTheRecipientsInbox() throws Exception {
        exchange.addUser("carol@corp.example", "pw2");
        // 0 means no wait for mail, since the inbox is used only for its compose button.
        ListView inbox = openInbox(0);
        ((Activity) inbox.getContext()).findViewById(R.id.compose).performClick();
        Activity compose = next((Activity) inbox.getContext());
        ((EditText) compose.findViewById(R.id.to)).setText("carol@corp.example");
        ((EditText) compose.findViewById(R.id.subject)).setText("Report");
        ((EditText) compose.findViewById(R.id.message_content)).setText("Attached soon");
        compose.findViewById(R.id.send).performClick();

        // Sending runs in the background, so the test polls Carol's inbox on the server until an
        // item arrives. Its sender must be the account's address.
        waitFor(() -> !exchange.items("carol@corp.example", "inbox").isEmpty());
        assertEquals("Report", exchange.items("carol@corp.example", "inbox").get(0).subject);
        assertEquals("bob@corp.example", exchange.items("carol@corp.example", "inbox").get(0).from);
    }

    @Test
    public void theMailboxsAppointmentsShowUnderMyCalendar() throws Exception {
        // Whole seconds plus one hour: dividing by 1000 and multiplying back drops the
        // milliseconds, so 1000000000750 becomes 1000000000000, and then 3600000 ms are added.
        // This lets DTSTART be compared to the millisecond.
        Date start = new Date(System.currentTimeMillis() / 1000 * 1000 + 3_600_000);
        exchange.addAppointment("bob@corp.example", "Planning", "Room 4", start, new Date(start.getTime() + 3_600_000));
        // The device's calendar holds the account's calendar (7).
        ShadowContentResolver resolver = shadowOf(context.getContentResolver());
        // The calendars query answers one row with id 7, so the appointment must be written to
        // calendar 7.
        resolver.setCursor(CalendarContract.Calendars.CONTENT_URI, ids(CalendarContract.Calendars._ID, 7L));
        // Opening the account checks its mail and its calendar; the appointments are written to the device's calendar.
        openInbox(0);
        waitFor(() -> !resolver.getInsertStatements().isEmpty());
        ContentValues event = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals(7L, (long) event.getAsLong(CalendarContract.Events.CALENDAR_ID));
        assertEquals("Planning", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals(start.getTime(), (long) event.getAsLong(CalendarContract.Events.DTSTART));

        // The My calendar row starts the device's calendar with a VIEW intent on the provider's
        // time path, not an app screen. That intent is read directly instead of being built with
        // next().
        MainActivity main = tapMeRow(R.string.my_calendar);
        Intent calendar = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, calendar.getAction());
        assertTrue(calendar.getDataString().startsWith(CalendarContract.CONTENT_URI + "/time/"));
    }

    @Test
    public void anAppointmentAlreadyInTheDevicesCalendarIsUpdatedNotAddedTwice() throws Exception {
        Date start = new Date(System.currentTimeMillis() / 1000 * 1000 + 3_600_000);
        exchange.addAppointment("bob@corp.example", "Planning", "Room 4", start, new Date(start.getTime() + 3_600_000));
        // The account's calendar (7) holds the event (42) that an earlier check of the account wrote.
        ShadowContentResolver resolver = shadowOf(context.getContentResolver());
        resolver.setCursor(CalendarContract.Calendars.CONTENT_URI, ids(CalendarContract.Calendars._ID, 7L));
        // The events query now answers one row with id 42, so the appointment counts as already
        // written. It is updated at that event and nothing is inserted.
        resolver.setCursor(CalendarContract.Events.CONTENT_URI, ids(CalendarContract.Events._ID, 42L));
        openInbox(0);
        waitFor(() -> !resolver.getUpdateStatements().isEmpty());
        assertEquals("42", resolver.getUpdateStatements().get(0).getUri().getLastPathSegment());
        assertEquals("Planning", resolver.getUpdateStatements().get(0).getContentValues().getAsString(CalendarContract.Events.TITLE));
        assertTrue(resolver.getInsertStatements().isEmpty());
    }

    /** A cursor of one row: the id under the column's name. */
    private static RoboCursor ids(String column, long id) {
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(List.of(column));
        cursor.setResults(new Object[][]{{id}});
        return cursor;
    }
}
