/*
 * Runs the meeting module the way a user would reach it, under Robolectric, with the engine
 * answering in-process. openMain resets the module's singletons and listeners, initialises it as
 * the plug-in does, opens MainActivityV2 from CloudLinkService's foreground notification and signs
 * the page's account in. The helpers below then tap entries, book meetings and join from the list,
 * advancing the main looper and reading each started intent to build the next screen. Tests share
 * static state (the default time zone, the call screen, the directory and the tap throttle), which
 * the before and after hooks and the helpers reset.
 */
package com.talnolin.cloundlink.modulev2;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;

import com.allen.library.SuperTextView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.huawei.ecterminalsdk.base.TsdkAttendee;
import com.huawei.ecterminalsdk.base.TsdkAttendeeBaseInfo;
import com.huawei.ecterminalsdk.base.TsdkAttendeeStatusInfo;
import com.huawei.ecterminalsdk.base.TsdkBookConfInfo;
import com.huawei.ecterminalsdk.base.TsdkConfRole;
import com.huawei.ecterminalsdk.base.TsdkOnEvtInfoAndStatusUpdate;
import com.huawei.ecterminalsdk.models.TsdkManager;
import com.huawei.ecterminalsdk.models.call.TsdkCall;
import com.huawei.ecterminalsdk.models.conference.TsdkConference;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.impl.MeetingPluginImpl;
import com.talnolin.cloundlink.modulev2.tabs.MeetingFragment;
import com.talnolin.cloundlink.modulev2.tabs.MineFragment;
import com.talnolin.cloundlink.modulev2.session.CallSessionManager;
import com.talnolin.cloundlink.modulev2.session.ConferenceManager;
import com.talnolin.cloundlink.modulev2.session.LoginStateManager;
import com.talnolin.cloundlink.receiver.BroadcastManager;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.service.CloudLinkService;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talnolin.cloundlink.adapter.MeetingSectionAdapter;
import com.talnolin.cloundlink.module.meeting.ui.InvitedPointCallActivity;
import com.talnolin.cloundlink.module.meeting.ui.sponsormeeting.RemoteFragment;
import com.talnolin.cloundlink.module.meeting.ui.sponsormeeting.SponsorMeetingActivity;
import com.talnolin.cloundlink.module.meeting.ui.sponsormeeting.SvcVideoFragment;
import com.talnolin.cloundlink.livedata.ContactSectionLiveData;
import com.talnolin.cloundlink.modulev2.ui.activity.AddContactActivityV2;
import com.talnolin.cloundlink.modulev2.ui.activity.BookMeetingActivityV2;
import com.talnolin.cloundlink.modulev2.ui.activity.BookParticipantsActivityV2;
import com.talnolin.cloundlink.modulev2.ui.activity.InviteContactActivityV2;
import com.huawei.ecterminalsdk.base.TsdkLdapContactsInfo;
import com.huawei.ecterminalsdk.models.ldap.TsdkLdapFrontstageManager;
import androidx.appcompat.widget.SearchView;
import com.talnolin.cloundlink.modulev2.ui.activity.HelpActivityV2;
import com.talnolin.cloundlink.modulev2.ui.activity.InitiateMeetingActivityV2;
import com.talnolin.cloundlink.modulev2.ui.activity.JoinMeetingActivityV2;
import com.talnolin.cloundlink.modulev2.ui.activity.LoginActivityV2;
import com.talnolin.cloundlink.modulev2.ui.activity.MeetingDetailActivityV2;
import com.talnolin.cloundlink.modulev2.ui.activity.MeetingTypeActivityV2;
import com.talnolin.cloundlink.modulev2.ui.activity.MyMeetingActivityV2;
import com.talnolin.cloundlink.modulev2.ui.activity.ParticipantsActivityV2;
import com.talnolin.cloundlink.modulev2.widget.CustomAlertDialog;
import com.talnolin.cloundlink.modulev2.widget.SponsorMorePopWindow;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.Constant;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.cloundlink.utils.TimerHelper;

import com.huawei.ecterminalsdk.base.TsdkVideoViewType;
import com.talnolin.cloundlink.AppLifecycleObserver;
import com.talnolin.cloundlink.common.TitleTipAdapter;
import com.talnolin.cloundlink.module.contact.ui.ContactMainFragment;
import com.talnolin.cloundlink.module.contact.ui.DialActivity;
import com.talnolin.cloundlink.module.meeting.ui.sponsormeeting.AuxMeetingFragment;
import com.talnolin.cloundlink.modulev2.ui.activity.ServerSettingActivityV2;
import com.talnolin.cloundlink.modulev2.widget.ConfListBottomDialog;
import com.talnolin.cloundlink.service.BeforeService;
import com.talnolin.cloundlink.service.MinimizeService;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.locks.LockSupport;

/** The module's main screen as the program reaches it: the notification that keeps a call in the foreground. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityV2Test {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /** The voice meeting's screen, whose call timer ticks on the main looper until the screen is destroyed. */
    private static ActivityController<InvitedPointCallActivity> callScreen;

    private final TimeZone zone = TimeZone.getDefault();

    /**
     * The booking's default start is the next quarter hour, and a listed meeting can be joined on its own day only: from
     * 23:45 the default is tomorrow. The local clock is held near midday, so a run at any hour books a meeting for today.
     */
    @Before
    public void holdTheLocalClockNearMidday() {
        // Local hour = UTC hour + (12 - UTC hour) = 12, with minutes unchanged. At 03:40 UTC the
        // offset is +9, giving 12:40 local; at 20:40 UTC it is -8, again giving 12:40. Offsets
        // stay between -11 and +12 hours, all valid.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - LocalTime.now(ZoneOffset.UTC).getHour())));
    }

    /** The call's timer and the small window's timer would tick on into the tests that follow. */
    @After
    public void endTheCallsTimers() {
        TimeZone.setDefault(zone);
        // Closing destroys the call screen, which stops its timer. The field is cleared so a later
        // test that never joins does not close it again.
        if (callScreen != null) {
            callScreen.close();
            callScreen = null;
        }
        TimerHelper.cancel();
        // inDirectory and the contacts test fill this shared directory, and some tests add entries
        // before openMain, so it must start each test empty.
        TsdkLdapFrontstageManager.getObject().directory.clear();
    }

    /** The module started as the plug-in starts it, its main screen opened from the call's notification, the page's account signed in. */
    private static MainActivityV2 openMain() {
        // Each test is a new process: the module, its engine and the meeting state start again.
        TsdkManager.uninit();
        // Emptying these static instances makes each getInstance build fresh state, with no call,
        // login or meeting left from an earlier test.
        ReflectionHelpers.setStaticField(MeetingState.Holder.class, "instance", null);
        ReflectionHelpers.setStaticField(CallSessionManager.class, "instance", null);
        ReflectionHelpers.setStaticField(LoginStateManager.class, "instance", null);
        // ConferenceManager keeps its instance across tests, so its aux-data flag is set back by
        // hand.
        ConferenceManager.getInstance().setAuxDataState(false);
        ((Map<?, ?>) ReflectionHelpers.getField(BroadcastManager.getInstance(), "listeners")).clear();
        Application app = RuntimeEnvironment.getApplication();
        // The application serves as both arguments.
        new MeetingPluginImpl().initApplication(app, app);
        // Clears any stored server type; tests that need the 3.0 behaviour store 3 after openMain.
        EncryptedSPTool.remove(Constant.serviceType);
        // Granted before any screen opens, so no screen stops at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        CloudLinkService service = Robolectric.buildService(CloudLinkService.class).create().get();
        // Creating the service posts its foreground notification, whose pending intent is the way
        // into the main screen.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivityV2.class.getName(), opened.getComponent().getClassName());
        // setup runs create, start and resume and makes the screen visible, so its views have
        // sizes for the taps below.
        MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class, opened).setup().get();
        // Sign-in comes after the main screen exists, since initSDkAndLogin takes that screen as
        // its first argument.
        signIn(main, "alice", "YWxpY2U=");
        return main;
    }

    /** The page signs its account in through the plug-in: the module's login screen logs in to the engine. */
    private static void signIn(MainActivityV2 main, String account, String account64) {
        Application app = RuntimeEnvironment.getApplication();
        // The throttle drops taps within a second of the last one, so the field is reset before
        // this login.
        ReflectionHelpers.setStaticField(CommonUtils2.class, "lastClickTime", 0L);
        new MeetingPluginImpl().initSDkAndLogin(main, app, account, account64, "pw", "127.0.0.1", "5061", null);
        // The module starts the login screen on the application. Building that screen runs the
        // login, and idling delivers the engine's answers.
        Robolectric.buildActivity(LoginActivityV2.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the meeting tab's entry, shown with its size, and opens the screen it starts. */
    private static <T extends Activity> T tapMeetingEntry(MainActivityV2 main, int entry, Class<T> screen) {
        ReflectionHelpers.setStaticField(CommonUtils2.class, "lastClickTime", 0L);
        View tapped = main.findViewById(entry);
        // The entry must be on screen with a size, not merely present in the layout, so a hidden
        // or collapsed entry fails here.
        assertTrue(tapped.isShown() && tapped.getWidth() > 0 && tapped.getHeight() > 0);
        tapped.performClick();
        // The entry starts its screen from the main activity, where the intent is recorded. The
        // class check catches a tap that opened something else.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Built from the recorded intent, so the screen sees the extras the entry put in it.
        T opened = Robolectric.buildActivity(screen, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    /** Books a voice meeting on the booking screen (its type chosen on the type screen). */
    private static void bookVoiceMeeting(MainActivityV2 main, String subject) {
        // A voice meeting (false for video) at the booking's default start.
        bookMeeting(main, subject, false, null);
    }

    /** Books a meeting; its start, when given, chosen on the start's picker (else the booking's default). */
    private static void bookMeeting(MainActivityV2 main, String subject, boolean video, Calendar start) {
        // Opens the booking screen from the appointment entry.
        BookMeetingActivityV2 book = tapMeetingEntry(main, R.id.lyt_yy_meeting, BookMeetingActivityV2.class);
        // The type row starts MeetingTypeActivityV2 for a result; the result is fed back below
        // instead of building that screen.
        book.findViewById(R.id.meeting_type).performClick();
        Intent typeScreen = shadowOf(book).getNextStartedActivity();
        assertEquals(MeetingTypeActivityV2.class.getName(), typeScreen.getComponent().getClassName());
        // Delivers RESULT_OK with is_video_conf as the type screen's answer, through the booking's
        // activity-result path.
        shadowOf(book).receiveResult(typeScreen, Activity.RESULT_OK, new Intent().putExtra("is_video_conf", video));
        ((EditText) book.findViewById(R.id.add_contact_name)).setText(subject);
        if (start != null) {
            book.findViewById(R.id.start_date).performClick();
            // The start row's tap shows the date-time picker, which is then the latest dialog.
            AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
            // The picker dialog's custom view holds a container whose first child is the
            // DatePicker and second the TimePicker; any other layout order breaks these casts.
            ViewGroup fields = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
            ((DatePicker) fields.getChildAt(0)).updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
            ((TimePicker) fields.getChildAt(1)).setHour(start.get(Calendar.HOUR_OF_DAY));
            ((TimePicker) fields.getChildAt(1)).setMinute(start.get(Calendar.MINUTE));
            // The positive button commits the picked date and time; idling runs what the commit
            // posts.
            picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Reset again, because the type and date taps above fall within the throttle's second.
        ReflectionHelpers.setStaticField(CommonUtils2.class, "lastClickTime", 0L);
        book.findViewById(R.id.save_contact_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The booking's answer is read from the latest toast, and a finished booking closes its
        // screen.
        assertEquals(book.getString(R.string.cloudLink_meeting_bookConfSuccess), ShadowToast.getTextOfLatestToast());
        assertTrue(book.isFinishing());
    }

    @Test
    public void aBookedMeetingIsListedAndJoiningItOpensTheMeetingScreen() {
        MainActivityV2 main = openMain();
        bookVoiceMeeting(main, "Weekly review");
        // The join needs the meeting on today's list, which the held local clock keeps true for a
        // default start.
        InvitedPointCallActivity inMeeting = joinListedMeeting(main);
        assertFalse(inMeeting.isFinishing());
        // The meeting's base info and then its attendees came: the title names it and counts its one attendee.
        assertEquals("Weekly review(1)", ((TextView) inMeeting.findViewById(R.id.tv_name)).getText().toString());
    }

    private static Calendar tomorrowAtHalfPastTwo() {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.HOUR_OF_DAY, 14);
        start.set(Calendar.MINUTE, 30);
        return start;
    }

    @Test
    public void aMeetingBookedForTomorrowAtHalfPastTwoIsListedThen() {
        MainActivityV2 main = openMain();
        bookMeeting(main, "Weekly review", false, tomorrowAtHalfPastTwo());
        MyMeetingActivityV2 list = tapMeetingEntry(main, R.id.lyt_my_meeting, MyMeetingActivityV2.class);
        RecyclerView rows = list.findViewById(R.id.rec_main);
        // Row 0 is the date header, worded as tomorrow; row 1 is the meeting, with its start shown
        // as hours and minutes.
        assertTrue(shows(rows.getChildAt(0), list.getString(R.string.cloudLink_tomorrow)));
        assertEquals("14:30", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_start_time)).getText().toString());
    }

    @Test
    public void theMeetingTabShowsItsEntriesWithTheirWords() {
        MainActivityV2 main = openMain();
        assertTrue(shows(main.findViewById(R.id.lyt_create_meeting), main.getString(R.string.cloudLink_meeting_initiateMeeting)));
        assertTrue(shows(main.findViewById(R.id.lyt_join_meeting), main.getString(R.string.cloudLink_meeting_joinMeeting)));
        assertTrue(shows(main.findViewById(R.id.lyt_my_meeting), main.getString(R.string.cloudLink_meeting_myMeeting)));
        assertTrue(shows(main.findViewById(R.id.lyt_yy_meeting), main.getString(R.string.cloudLink_meeting_appointmentConference)));
        // The first entry opens the initiate screen.
        tapMeetingEntry(main, R.id.lyt_create_meeting, InitiateMeetingActivityV2.class);
    }

    @Test
    public void myMeetingsShowsARowForEachBookedMeeting() {
        MainActivityV2 main = openMain();
        String[] subjects = {"Weekly review", "Crane design review", "Budget"};
        for (String subject : subjects) {
            // Each booking gets the default start, so all three fall on today's list.
            bookVoiceMeeting(main, subject);
        }
        MyMeetingActivityV2 list = tapMeetingEntry(main, R.id.lyt_my_meeting, MyMeetingActivityV2.class);
        for (String subject : subjects) {
            // The subject is the assertion's message, naming the missing row.
            assertTrue(subject, shows(list.findViewById(R.id.rec_main), subject));
        }
    }

    /** Opens the meeting list and taps join on its one meeting's row; the meeting screen that the join starts. */
    private static Intent joinTheListedMeeting(MainActivityV2 main, Class<? extends Activity> screen) {
        MyMeetingActivityV2 list = tapMeetingEntry(main, R.id.lyt_my_meeting, MyMeetingActivityV2.class);
        RecyclerView rows = list.findViewById(R.id.rec_main);
        MeetingSectionAdapter adapter = (MeetingSectionAdapter) rows.getAdapter();
        // Callers book one meeting first, so the row under the header is that meeting.
        assertEquals(1, adapter.getMeetings().size());

        // The meeting's row, shown under its date's header row.
        View join = rows.getChildAt(1).findViewById(R.id.btn_join);
        assertTrue(join.isShown());
        // Reset so the join tap is not dropped by the throttle after the list entry's tap.
        ReflectionHelpers.setStaticField(CommonUtils2.class, "lastClickTime", 0L);
        join.performClick();
        // The engine's events as the program runs them: the join's success opens the screen, its server's answers follow.
        shadowOf(Looper.getMainLooper()).idle();
        // The meeting screen's intent is recorded on the application rather than on the list
        // screen.
        Intent meetingScreen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), meetingScreen.getComponent().getClassName());
        return meetingScreen;
    }

    /** Opens the meeting list, joins its one meeting and opens the meeting screen that the join starts. */
    private static InvitedPointCallActivity joinListedMeeting(MainActivityV2 main) {
        // The class check in joinTheListedMeeting requires a voice meeting's join to open
        // InvitedPointCallActivity.
        Intent meetingScreen = joinTheListedMeeting(main, InvitedPointCallActivity.class);
        // The controller is kept in callScreen so @After can close it.
        callScreen = Robolectric.buildActivity(InvitedPointCallActivity.class, meetingScreen).setup();
        InvitedPointCallActivity inMeeting = callScreen.get();
        awaitTheMeetingServer();
        return inMeeting;
    }

    /**
     * The program's clock runs on through the meeting server's answers to a join (its base info, which reaches a
     * screen from a timer thread half a second later, then its attendees), with real waits for that thread.
     */
    private static void awaitTheMeetingServer() {
        // Fifty rounds. Each parks the thread for 10 ms of real time so the timer thread can run,
        // then advances the looper's clock by 50 ms. In all that is about 0.5 s real and 2.5 s of
        // looper time, past the half second the base info takes.
        for (int i = 0; i < 50; i++) {
            LockSupport.parkNanos(10_000_000L);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The top icon of the mute button: the drawable resource it was made from. */
    private static int micIcon(Activity screen) {
        // Index 1 of getCompoundDrawables is the top drawable; Robolectric's shadow tells which
        // resource it came from.
        return shadowOf(((TextView) screen.findViewById(R.id.tv_mute)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void theMuteButtonMutesAndUnmutesOneselfThroughTheEngine() {
        MainActivityV2 main = openMain();
        bookVoiceMeeting(main, "Weekly review");
        InvitedPointCallActivity inMeeting = joinListedMeeting(main);
        // The engine's attendee for this device; its mute flag is 0 when unmuted and 1 when muted.
        TsdkAttendee self = ConferenceManager.getInstance().getConference().getSelf();
        assertEquals(0, self.getStatusInfo().getIsMute());

        inMeeting.findViewById(R.id.tv_mute).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, self.getStatusInfo().getIsMute());
        // The module's own member record must agree with the engine's flag.
        assertTrue(ConferenceManager.getInstance().getCurrentMember().isMute());
        // The icon swaps to the closed microphone.
        assertEquals(R.drawable.ic_mic_close, micIcon(inMeeting));
        // The attendees' update that followed: the title counts the one attendee in the meeting.
        assertEquals("Weekly review(1)", ((TextView) inMeeting.findViewById(R.id.tv_name)).getText().toString());

        inMeeting.findViewById(R.id.tv_mute).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second tap reverses both the flag and the icon.
        assertEquals(0, self.getStatusInfo().getIsMute());
        assertEquals(R.drawable.ic_mic, micIcon(inMeeting));
    }

    @Test
    public void aPhoneCallRingingInTheMeetingMutesItsSpeakerUntilThePhoneCallEnds() {
        MainActivityV2 main = openMain();
        bookVoiceMeeting(main, "Weekly review");
        joinListedMeeting(main);
        // The call the meeting runs on, whose speaker the broadcasts act on.
        TsdkCall call = ConferenceManager.getInstance().getCurrentCall();
        assertFalse(call.isSpeakerMuted());

        // As the phone's receiver tells it: the ringing, then the phone call's end.
        BroadcastManager.getInstance().send("com.talnolin.cloundlink.call_state_ringing", "5550100");
        // Checked straight after send with no looper idle, so the listener must act inside send.
        assertTrue(call.isSpeakerMuted());
        BroadcastManager.getInstance().send("com.talnolin.cloundlink.call_state_idle", "");
        assertFalse(call.isSpeakerMuted());
    }

    /** The list laid out as its screen would, and its row that shows the text. */
    private static View rowShowing(RecyclerView list, String text) {
        // Lays the list out at a fixed 480 by 800 so its adapter binds rows as children. Rows
        // below 800 pixels are not searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        // No bound row shows the text; callers either wait on this or require a row.
        return null;
    }

    @Test
    public void aBookingsConfereesGetAColleagueFromTheDirectoryAndALocalContact() throws InterruptedException {
        MainActivityV2 main = openMain();
        TsdkLdapContactsInfo omar = new TsdkLdapContactsInfo();
        omar.setName("Omar");
        omar.setUcAcc("2002");
        TsdkLdapContactsInfo lena = new TsdkLdapContactsInfo();
        lena.setName("Lena");
        lena.setUcAcc("2003");
        // Cleared first, so only Omar and Lena are in the directory for the search below.
        TsdkLdapFrontstageManager.getObject().directory.clear();
        TsdkLdapFrontstageManager.getObject().directory.addAll(java.util.Arrays.asList(omar, lena));

        // The toolbar's + menu adds Kim, terminal 3003, as a local contact.
        shadowOf(main).clickMenuItem(R.id.action_add);
        // The + menu opens a popup window; its add-local entry is checked by its wording before
        // the tap.
        View addLocal = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.action_add_local_contact_tv);
        assertEquals(main.getString(R.string.cloudLink_contacts_addLocalContact), ((TextView) addLocal).getText().toString());
        addLocal.performClick();
        AddContactActivityV2 add = Robolectric.buildActivity(AddContactActivityV2.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.add_contact_name)).setText("Kim");
        ((EditText) add.findViewById(R.id.add_contact_terminal)).setText("3003");
        // Saving with a name and terminal number stores Kim and closes the add screen.
        add.findViewById(R.id.save_contact_button).performClick();
        assertTrue(add.isFinishing());

        // The booking's conferees: add, and search the directory for Omar.
        BookMeetingActivityV2 book = tapMeetingEntry(main, R.id.lyt_yy_meeting, BookMeetingActivityV2.class);
        // The conferee row starts the participants screen for a result; the intent is kept in
        // opened so that result can be fed back later.
        book.findViewById(R.id.me_conferee).performClick();
        Intent opened = shadowOf(book).getNextStartedActivity();
        BookParticipantsActivityV2 conferees = Robolectric.buildActivity(BookParticipantsActivityV2.class, opened).setup().get();
        RecyclerView grid = conferees.findViewById(R.id.rec);
        // The grid's add cell, found by its wording, starts the contact picker for a result.
        rowShowing(grid, conferees.getString(R.string.cloudLink_contacts_add)).performClick();
        Intent picking = shadowOf(conferees).getNextStartedActivity();
        InviteContactActivityV2 picker = Robolectric.buildActivity(InviteContactActivityV2.class, picking).setup().get();
        RecyclerView found = picker.findViewById(R.id.rec);
        // The picker's list fills in asynchronously, with the local contact Kim among its rows.
        waitFor(() -> null != rowShowing(found, "Kim"));
        rowShowing(found, "Kim").performClick();
        ((SearchView) picker.findViewById(R.id.search)).setQuery("Omar", false);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // The search has taken effect once Lena is gone and Omar is shown.
        waitFor(() -> null == rowShowing(found, "Lena") && null != rowShowing(found, "Omar"));
        rowShowing(found, "Omar").performClick();
        picker.findViewById(R.id.save_contact_button).performClick();
        // Hands the picker's result code and intent to the participants screen as its activity
        // result.
        shadowOf(conferees).receiveResult(picking, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // Back on the booking, its conferees are oneself, Kim and Omar.
        assertNotNull(rowShowing(grid, "Omar"));
        // Back ends the participants screen with its result, which the booking receives next.
        conferees.onBackPressed();
        shadowOf(book).receiveResult(opened, shadowOf(conferees).getResultCode(), shadowOf(conferees).getResultIntent());
        // The shared conferee list holds oneself (under the module's word for me), then Kim and
        // Omar in the order picked.
        assertEquals(java.util.Arrays.asList(book.getString(R.string.cloudLink_meeting_me), "Kim", "Omar"), ContactSectionLiveData.getInstance().getValue()
                .stream().map(section -> section.getLdapContactsInfo().getName()).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void theVoiceMeetingScreenShowsItsControlsWhichListTheMembersAndHangUp() {
        MainActivityV2 main = openMain();
        bookVoiceMeeting(main, "Weekly review");
        InvitedPointCallActivity inMeeting = joinListedMeeting(main);
        for (int control : new int[]{R.id.tv_mute, R.id.tv_participants, R.id.tv_more, R.id.btn_exit}) {
            View shown = inMeeting.findViewById(control);
            // Each control must be on screen with a positive size.
            assertTrue(shown.isShown() && shown.getWidth() > 0 && shown.getHeight() > 0);
        }
        // The bottom row's controls share it equally, side by side, each with its word under its icon.
        ViewGroup row = inMeeting.findViewById(R.id.call_tool);
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView control = (TextView) row.getChildAt(i);
            // Equal widths, with each left edge at the previous control's right edge. For example,
            // a 400-pixel row of four gives widths of 100 starting at 0, 100, 200 and 300.
            assertEquals(row.getChildAt(0).getWidth(), control.getWidth());
            assertEquals(i == 0 ? 0 : row.getChildAt(i - 1).getRight(), control.getLeft());
            // Each control carries a word and a top icon (index 1).
            assertTrue(control.getText().length() > 0 && control.getCompoundDrawables()[1] != null);
        }
        inMeeting.findViewById(R.id.tv_participants).performClick();
        // The participants control starts the members screen.
        assertEquals(ParticipantsActivityV2.class.getName(), shadowOf(inMeeting).getNextStartedActivity().getComponent().getClassName());

        // Hang up: the leave menu's leave ends one's call.
        inMeeting.findViewById(R.id.btn_exit).performClick();
        // The exit control opens the leave menu, and its leave option is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_leave_conf).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(inMeeting.isFinishing());
        // Leaving clears the module's current conference.
        assertNull(ConferenceManager.getInstance().getConference());
    }

    /** Back on the meeting screen asks how to go: the leave menu's option is tapped. */
    private static void leaveBy(InvitedPointCallActivity inMeeting, int option) {
        inMeeting.onBackPressed();
        View picked = ShadowDialog.getLatestDialog().findViewById(option);
        // The option must be visible; the end option, for example, is offered to the chairman.
        assertEquals(View.VISIBLE, picked.getVisibility());
        picked.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void leavingEndsOnesCallAndKeepsTheMeeting() {
        MainActivityV2 main = openMain();
        bookVoiceMeeting(main, "Weekly review");
        InvitedPointCallActivity inMeeting = joinListedMeeting(main);
        // Captured before leaving, since the conference, and its call with it, is gone afterwards.
        TsdkCall call = ConferenceManager.getInstance().getConference().getCall();
        leaveBy(inMeeting, R.id.tv_leave_conf);
        assertTrue(inMeeting.isFinishing());
        // The engine no longer knows the call by its id.
        assertNull(TsdkManager.getInstance().getCallManager().getCallByCallId(call.getCallInfo().getCallId()));
        assertNull(ConferenceManager.getInstance().getConference());
        // Leaving stops CloudLinkService.
        assertEquals(CloudLinkService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // The meeting itself stays on the list after one person leaves.
        assertEquals(1, listedMeetings(main));
    }

    @Test
    public void theChairmanEndsTheMeetingForAll() {
        MainActivityV2 main = openMain();
        // The booker is the meeting's chairman: the leave menu offers to end it.
        bookVoiceMeeting(main, "Weekly review");
        InvitedPointCallActivity inMeeting = joinListedMeeting(main);
        leaveBy(inMeeting, R.id.tv_end_conf);
        assertTrue(inMeeting.isFinishing());
        assertNull(ConferenceManager.getInstance().getConference());
        // Ending the meeting removes it from the list.
        assertEquals(0, listedMeetings(main));
    }

    @Test
    public void afterAMeetingAnotherIsBookedAndTheMeetingTabJoinsOne() {
        MainActivityV2 main = openMain();
        bookVoiceMeeting(main, "Weekly review");
        // Leaves by the leave option; the next booking must still succeed after a meeting has run.
        leaveBy(joinListedMeeting(main), R.id.tv_leave_conf);
        bookMeeting(main, "Budget", false, tomorrowAtHalfPastTwo());
        MyMeetingActivityV2 list = tapMeetingEntry(main, R.id.lyt_my_meeting, MyMeetingActivityV2.class);
        View booked = rowShowing(list.findViewById(R.id.rec_main), "Budget");
        // Found by subject rather than by position, since the first meeting stays listed too.
        assertEquals("14:30", ((TextView) booked.findViewById(R.id.tv_start_time)).getText().toString());
        // The join entry still opens its screen after a meeting.
        tapMeetingEntry(main, R.id.lyt_join_meeting, JoinMeetingActivityV2.class);
    }

    @Test
    public void theSpeakerControlSwitchesToTheLoudspeakerAndBack() {
        MainActivityV2 main = openMain();
        bookVoiceMeeting(main, "Weekly review");
        InvitedPointCallActivity inMeeting = joinListedMeeting(main);
        // A voice meeting starts on the device's default route, the earpiece.
        TextView speaker = inMeeting.findViewById(R.id.tv_speaker);
        assertTrue(speaker.isShown());
        assertEquals(inMeeting.getString(R.string.cloudLink_listen), speaker.getText().toString());
        // Each tap swaps the control's word between the listen and speaker words; two taps bring
        // the first word back.
        speaker.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(inMeeting.getString(R.string.cloudLink_meeting_speaker), speaker.getText().toString());
        speaker.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(inMeeting.getString(R.string.cloudLink_listen), speaker.getText().toString());
    }

    @Test
    public void theListsJoinWordStandsOutOnItsButton() {
        MainActivityV2 main = openMain();
        bookVoiceMeeting(main, "Weekly review");
        MyMeetingActivityV2 list = tapMeetingEntry(main, R.id.lyt_my_meeting, MyMeetingActivityV2.class);
        TextView join = ((RecyclerView) list.findViewById(R.id.rec_main)).getChildAt(1).findViewById(R.id.btn_join);
        // The button's background is a GradientDrawable; its solid colour is read as the colour
        // state list's default.
        int behind = ((GradientDrawable) join.getBackground()).getColor().getDefaultColor();
        // The ratio ColorUtils computes runs from 1 for equal colours to 21 for black on white;
        // the test needs 3 or more.
        assertTrue(ColorUtils.calculateContrast(join.getCurrentTextColor(), behind) >= 3);
    }

    /** The meeting server's directory holds the account's user under the name. */
    private static void inDirectory(String name, String account) {
        TsdkLdapContactsInfo user = new TsdkLdapContactsInfo();
        user.setName(name);
        // The user name takes the form signIn passes as its base64 account, such as "YWxpY2U=" for
        // the page's account.
        user.setUserName(account);
        TsdkLdapFrontstageManager.getObject().directory.add(user);
    }

    @Test
    public void theBookingsDefaultSubjectCarriesTheUsersName() {
        // The meeting server's directory holds the account's user: Alice.
        inDirectory("Alice", "YWxpY2U=");
        MainActivityV2 main = openMain();
        BookMeetingActivityV2 book = tapMeetingEntry(main, R.id.lyt_yy_meeting, BookMeetingActivityV2.class);
        // The subject field is empty, so its hint shows the default: the directory name followed
        // by "'s meeting".
        assertEquals("Alice's meeting", ((EditText) book.findViewById(R.id.add_contact_name)).getHint().toString());
    }

    /** Taps the listed meeting's row and opens the details it starts. */
    private static MeetingDetailActivityV2 detailsOf(MyMeetingActivityV2 list, String subject) {
        // The row's rl view carries the tap that opens the details.
        rowShowing(list.findViewById(R.id.rec_main), subject).findViewById(R.id.rl).performClick();
        // The details screen is started from the list screen.
        MeetingDetailActivityV2 details = Robolectric.buildActivity(MeetingDetailActivityV2.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals(subject, ((TextView) details.findViewById(R.id.me_meeting_theme)).getText().toString());
        return details;
    }

    @Test
    public void theBookingFormWordsItsSaveButtonAndRowsAndShowsSwitchesOnlyOnItsSwitchRows() {
        MainActivityV2 main = openMain();
        BookMeetingActivityV2 book = tapMeetingEntry(main, R.id.lyt_yy_meeting, BookMeetingActivityV2.class);
        // The save button's wording must not be empty.
        assertFalse(((TextView) book.findViewById(R.id.save_contact_button)).getText().toString().isEmpty());
        for (int row : new int[] {R.id.start_date, R.id.length_of_time, R.id.switch_guestPwd, R.id.meeting_type, R.id.me_conferee, R.id.me_highSetting}) {
            SuperTextView shown = book.findViewById(row);
            assertFalse(shown.getLeftString().isEmpty());
            // Of these rows, only the guest-password row shows its switch.
            assertEquals(row == R.id.switch_guestPwd, shown.getSwitch().isShown());
        }
        // Checked by the switch's own visibility flag, not by isShown as above.
        assertEquals(View.VISIBLE, ((SuperTextView) book.findViewById(R.id.book_meeting_id_switch)).getSwitch().getVisibility());
    }

    @Test
    public void aListedMeetingsRowShowsItsDetailsWhereItsSchedulerCancelsIt() throws InterruptedException {
        // The meeting server's directory names the accounts' users.
        inDirectory("Alice", "YWxpY2U=");
        inDirectory("Bruno", "u-bruno67");
        MainActivityV2 main = openMain();
        // Bruno books a meeting for tomorrow, then Alice signs in and books hers.
        signIn(main, "u-bruno67", "u-bruno67");
        // Bruno's meeting, booked under his account.
        bookMeeting(main, "Budget", false, tomorrowAtHalfPastTwo());
        // Signing in again switches the account; the throttle and the login screen are handled
        // inside signIn.
        signIn(main, "alice", "YWxpY2U=");
        // A 3.0 server's list brings each meeting's attendees.
        EncryptedSPTool.putInt(Constant.serviceType, 3);
        // Alice's meeting, booked after the 3.0 type is stored.
        bookMeeting(main, "Weekly review", false, tomorrowAtHalfPastTwo());
        MyMeetingActivityV2 list = tapMeetingEntry(main, R.id.lyt_my_meeting, MyMeetingActivityV2.class);
        // Alice did not schedule Budget, so its details offer no cancel.
        assertFalse(detailsOf(list, "Budget").findViewById(R.id.me_cancel).isShown());
        MeetingDetailActivityV2 details = detailsOf(list, "Weekly review");
        View cancel = details.findViewById(R.id.me_cancel);
        // Her own meeting's details do offer cancel.
        assertTrue(cancel.isShown());
        // The time, id and conferee rows are worded and carry no switch.
        for (int row : new int[] {R.id.me_meeting_time, R.id.me_meeting_id, R.id.me_conferee}) {
            SuperTextView shown = details.findViewById(row);
            assertTrue(shown.isShown() && !shown.getLeftString().isEmpty());
            assertFalse(shown.getSwitch().isShown());
        }
        // The booker, the meeting's one attendee, shown as its convener.
        RecyclerView attendees = details.findViewById(R.id.rec);
        // With the 3.0 type stored before her booking, the list carries the attendees, and the
        // details show exactly one.
        assertEquals(1, attendees.getChildCount());
        View booker = attendees.getChildAt(0);
        assertEquals("Alice", ((TextView) booker.findViewById(R.id.tv_line)).getText().toString());
        assertTrue(booker.findViewById(R.id.tv_number).isShown());

        // The scheduler cancels the meeting, which leaves the list.
        cancel.performClick();
        // Cancel asks first; yes confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitFor(details::isFinishing);
        assertEquals(details.getString(R.string.cloudLink_meeting_cancelConfSuccess), ShadowToast.getTextOfLatestToast());
        MeetingSectionAdapter listed = (MeetingSectionAdapter) ((RecyclerView) list.findViewById(R.id.rec_main)).getAdapter();
        // The open list updates in place, leaving only Bruno's Budget.
        waitFor(() -> listed.getMeetings().size() == 1 && "Budget".equals(listed.getMeetings().get(0).getSubject()));
    }

    @Test
    public void aListedMeetingsDetailsListAnAttendeeWhoseDirectoryEntryHasNoName() {
        // The meeting server's directory holds the account's user, without a name: the booker, the one attendee.
        inDirectory("", "YWxpY2U=");
        MainActivityV2 main = openMain();
        EncryptedSPTool.putInt(Constant.serviceType, 3);
        bookMeeting(main, "Weekly review", false, tomorrowAtHalfPastTwo());
        MyMeetingActivityV2 list = tapMeetingEntry(main, R.id.lyt_my_meeting, MyMeetingActivityV2.class);
        RecyclerView attendees = detailsOf(list, "Weekly review").findViewById(R.id.rec);
        // An empty directory name still yields a row for the attendee.
        assertEquals(1, attendees.getChildCount());
    }

    /**
     * Opens a fresh list screen on each call and counts the meetings its adapter holds, not the
     * rows on screen.
     */
    private static int listedMeetings(MainActivityV2 main) {
        MyMeetingActivityV2 list = tapMeetingEntry(main, R.id.lyt_my_meeting, MyMeetingActivityV2.class);
        return ((MeetingSectionAdapter) ((RecyclerView) list.findViewById(R.id.rec_main)).getAdapter()).getMeetings().size();
    }

    @Test
    public void aJoinOfANumberNoMeetingHasIsRefused() {
        MainActivityV2 main = openMain();
        JoinMeetingActivityV2 join = tapMeetingEntry(main, R.id.lyt_join_meeting, JoinMeetingActivityV2.class);
        ((EditText) join.findViewById(R.id.meeting_id)).setText("4242");
        ReflectionHelpers.setStaticField(CommonUtils2.class, "lastClickTime", 0L);
        // Nothing in the engine holds 4242, so the join is refused.
        join.findViewById(R.id.join_meeting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The join screen's message tells of the refusal; no meeting started.
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), join.getString(R.string.cloudLink_meeting_joinMeetingFail)));
        assertFalse(MeetingState.getInstance().inMeeting);
        // The join screen stays open for another try.
        assertFalse(join.isFinishing());
    }

    @Test
    public void theJoinScreenOpensWithoutAMessage() {
        MainActivityV2 main = openMain();
        // Counted before the tap, so toasts from signing in are not counted.
        int toasts = ShadowToast.shownToastCount();
        tapMeetingEntry(main, R.id.lyt_join_meeting, JoinMeetingActivityV2.class);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** Books a video meeting, joins it from the list and opens the video screen that the join starts. */
    private static SponsorMeetingActivity joinVideoMeeting(MainActivityV2 main, String subject) {
        // true books a video meeting, whose join opens SponsorMeetingActivity.
        bookMeeting(main, subject, true, null);
        // The join of a video meeting must open the video screen.
        Intent meetingScreen = joinTheListedMeeting(main, SponsorMeetingActivity.class);
        SponsorMeetingActivity inMeeting = Robolectric.buildActivity(SponsorMeetingActivity.class, meetingScreen).setup().get();
        awaitTheMeetingServer();
        return inMeeting;
    }

    @Test
    public void aVideoMeetingJoinedFromTheListOpensTheVideoScreenWhoseControlsAct() {
        MainActivityV2 main = openMain();
        SponsorMeetingActivity inMeeting = joinVideoMeeting(main, "Crane design review");
        // The screen opened before the meeting's base info came: the title follows the subject that it brought.
        assertEquals("Crane design review", ((TextView) inMeeting.findViewById(R.id.tv_name)).getText().toString());

        inMeeting.findViewById(R.id.tv_mute).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The same mute path as on the voice screen sets the engine's flag to 1.
        assertEquals(1, ConferenceManager.getInstance().getConference().getSelf().getStatusInfo().getIsMute());
        assertEquals(R.drawable.ic_mic_close, micIcon(inMeeting));

        inMeeting.findViewById(R.id.tv_camera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the tap the camera control offers to open the camera, so the camera is now off.
        assertEquals(inMeeting.getString(R.string.cloudLink_meeting_openCamera),
                ((TextView) inMeeting.findViewById(R.id.tv_camera)).getText().toString());

        // The hang-up control opens the same leave menu as the voice screen's exit.
        inMeeting.findViewById(R.id.tv_hang_up).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_leave_conf).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(inMeeting.isFinishing());
        assertNull(ConferenceManager.getInstance().getConference());
    }

    @Test
    public void theVideoScreenShowsItsPagesOneMoreForAnotherMemberWithVideo() {
        MainActivityV2 main = openMain();
        SponsorMeetingActivity inMeeting = joinVideoMeeting(main, "Design review");
        // Alone in the meeting: the one page is the remote video's, up and shown.
        ViewPager pages = inMeeting.findViewById(R.id.vp_meeting);
        assertEquals(1, pages.getAdapter().getCount());
        Fragment page = inMeeting.getSupportFragmentManager().getFragments().get(0);
        assertTrue(page instanceof RemoteFragment);
        assertTrue(page.isResumed());

        // The engine reports another device in the meeting, with video: a page of the others' videos follows.
        TsdkConference conference = ConferenceManager.getInstance().getConference();
        TsdkAttendee other = new TsdkAttendee();
        other.setBaseInfo(new TsdkAttendeeBaseInfo());
        // A different user id and number from oneself's, marked present, so the conference gains a
        // second present attendee.
        other.getBaseInfo().setUserId(2);
        other.getBaseInfo().setNumber("2002");
        other.getBaseInfo().setDisplayName("Kim");
        other.setStatusInfo(new TsdkAttendeeStatusInfo());
        other.getStatusInfo().setIsPresent(1);
        // The attendee is placed in the conference's own list before the update is raised.
        conference.getAttendeeList().add(other);
        TsdkOnEvtInfoAndStatusUpdate update = new TsdkOnEvtInfoAndStatusUpdate(new TsdkOnEvtInfoAndStatusUpdate.Param());
        // The update carries the joined conference's handle, so it is matched to this meeting.
        update.param.handle = conference.getHandle();
        TsdkManager.getInstance().raise(3007, update);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pages.getAdapter().getCount());
        // Moving to the second page creates and resumes the videos fragment.
        pages.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        SvcVideoFragment videos = (SvcVideoFragment) inMeeting.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SvcVideoFragment).findFirst().get();
        assertTrue(videos.isResumed());
        // The first watched member is Kim, by number 2002.
        assertEquals("2002", videos.getWatchMembers().get(0).getNumber());
    }

    @Test
    public void theVideoScreensMorePopupActs() {
        MainActivityV2 main = openMain();
        SponsorMeetingActivity inMeeting = joinVideoMeeting(main, "Design review");
        TsdkCall call = ConferenceManager.getInstance().getConference().getCall();
        // A video meeting's call starts with video on.
        assertTrue(call.isVideoOn());
        inMeeting.findViewById(R.id.tv_more).performClick();
        // The more control shows a popup that is a dialog, so it is read as the latest dialog.
        SponsorMorePopWindow more = (SponsorMorePopWindow) ShadowDialog.getLatestDialog();
        assertTrue(more.isShowing());
        // Its switch to voice drops this device's video from the call.
        more.findViewById(R.id.switch_voice).performClick();
        // The switch to voice turns video off and closes the popup.
        assertFalse(call.isVideoOn());
        assertFalse(more.isShowing());
    }

    /** The first action of the bottom sheet just shown, laid out as its window would, and its label. */
    private static View firstSheetAction(Activity screen, int label) {
        // Runs what the tap posted so the sheet is showing.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView actions = ShadowDialog.getLatestDialog().findViewById(R.id.rec);
        // The sheet's list is measured and laid out at 480 by 800 so its first row is bound.
        actions.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        actions.layout(0, 0, 480, 800);
        View action = actions.getChildAt(0);
        // The first action must carry the expected label, which catches a reordered sheet.
        assertEquals(screen.getString(label), ((TextView) action.findViewById(R.id.tv_content)).getText().toString());
        return action;
    }

    @Test
    public void theMembersScreenListsTheAttendeesAndTheChairmanReleasesTheChair() throws InterruptedException {
        inDirectory("Alice", "YWxpY2U=");
        MainActivityV2 main = openMain();
        SponsorMeetingActivity inMeeting = joinVideoMeeting(main, "Design review");
        inMeeting.findViewById(R.id.tv_participants).performClick();
        Intent opened = shadowOf(inMeeting).getNextStartedActivity();
        assertEquals(ParticipantsActivityV2.class.getName(), opened.getComponent().getClassName());
        ParticipantsActivityV2 members = Robolectric.buildActivity(ParticipantsActivityV2.class, opened).setup().get();
        RecyclerView rows = members.findViewById(R.id.rec);
        TextView title = members.findViewById(R.id.tv_title);
        // The booker's device, the meeting's chairman, is its one attendee: oneself, by name.
        waitFor(() -> rows.getChildCount() == 1 && title.getText().length() > 0);
        // The title is the conferee word followed by the count 1 in brackets.
        assertEquals(members.getString(R.string.cloudLink_meeting_conferee) + "(1)", title.getText().toString());
        // Oneself is shown by directory name followed by " (me)".
        assertEquals("Alice (me)", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_num)).getText().toString());
        TextView role = rows.getChildAt(0).findViewById(R.id.tv_depart);
        assertEquals(members.getString(R.string.cloudLink_meeting_chairman), role.getText().toString());

        // A member's row offers what one may do to it: oneself is muted through the engine.
        ReflectionHelpers.setStaticField(CommonUtils2.class, "lastClickTime", 0L);
        rows.getChildAt(0).performClick();
        // A tap on the row opens a sheet whose first action is mute.
        View mute = firstSheetAction(members, R.string.cloudLink_meeting_mute);
        mute.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ConferenceManager.getInstance().getConference().getSelf().getStatusInfo().getIsMute());

        // More offers the chairman's release of the chair; the engine answers and the row loses its role.
        members.findViewById(R.id.tv_more).performClick();
        // The more sheet's first action is releasing the chair.
        firstSheetAction(members, R.string.cloudLink_meeting_releaseChairman).performClick();
        // The role label hides once the engine's answer reaches the list, which happens
        // asynchronously.
        waitFor(() -> rows.getChildCount() == 1
                && ((TextView) rows.getChildAt(0).findViewById(R.id.tv_depart)).getVisibility() == View.GONE);
        // The engine now holds oneself as an ordinary attendee.
        assertEquals(TsdkConfRole.TSDK_E_CONF_ROLE_ATTENDEE, ConferenceManager.getInstance().getConference().getSelf().getBaseInfo().getRole());
        assertEquals(members.getString(R.string.cloudLink_meeting_releaseChairmanSuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMembersScreenShowsTheCameraOfAMemberWithVideo() throws InterruptedException {
        MainActivityV2 main = openMain();
        SponsorMeetingActivity inMeeting = joinVideoMeeting(main, "Design review");
        inMeeting.findViewById(R.id.tv_participants).performClick();
        ParticipantsActivityV2 members = Robolectric.buildActivity(ParticipantsActivityV2.class, shadowOf(inMeeting).getNextStartedActivity()).setup().get();
        RecyclerView rows = members.findViewById(R.id.rec);
        // Oneself, in the meeting with video: the row shows the camera.
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.iv_camera).getVisibility());
    }

    /** Types the number on the join screen and taps join. */
    private static void tapJoin(JoinMeetingActivityV2 join, String number) {
        ((EditText) join.findViewById(R.id.meeting_id)).setText(number);
        ReflectionHelpers.setStaticField(CommonUtils2.class, "lastClickTime", 0L);
        // The throttle is reset just before the tap, since tapJoin is called twice within one
        // test.
        join.findViewById(R.id.join_meeting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onAVersion3ServerAJoinAsksTheEngineForTheMeetingsPasswordAndChecksIt() {
        MainActivityV2 main = openMain();
        // A 3.0 server's sign-in stores its type; the server holds meeting 9001 with a guest password.
        EncryptedSPTool.putInt(Constant.serviceType, 3);
        TsdkBookConfInfo booked = new TsdkBookConfInfo();
        booked.setVmrNumber("9001");
        booked.setConfPassword("2468");
        // Booked straight on the engine, with guest password 2468.
        TsdkManager.getInstance().getConferenceManager().bookConference(booked);
        shadowOf(Looper.getMainLooper()).idle();
        JoinMeetingActivityV2 join = tapMeetingEntry(main, R.id.lyt_join_meeting, JoinMeetingActivityV2.class);

        tapJoin(join, "4242");
        // An unknown number gets the not-exist toast and no password prompt.
        assertEquals(join.getString(R.string.cloudLink_meeting_confNotExit), ShadowToast.getTextOfLatestToast());

        tapJoin(join, "9001");
        // A known number on a 3.0 server opens the password prompt.
        CustomAlertDialog asked = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());
        ((EditText) asked.findViewById(R.id.text_message)).setText("1357");
        asked.findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A wrong password keeps the prompt open and writes the error in its tip line.
        assertEquals(join.getString(R.string.cloudLink_incorrect_meeting_id_or_password),
                ((TextView) asked.findViewById(R.id.tv_tip_message)).getText().toString());
        assertFalse(MeetingState.getInstance().inMeeting);

        ((EditText) asked.findViewById(R.id.text_message)).setText("2468");
        asked.findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The right password closes the prompt, and the join goes through to 9001.
        assertFalse(asked.isShowing());
        assertTrue(MeetingState.getInstance().inMeeting);
        assertEquals("9001", MeetingState.getInstance().getCall().getCallInfo().getPeerNumber());
    }

    /**
     * Searches depth-first. A TextView (including an EditText or Button) matches on its exact full
     * text, and a group matches if any descendant does; any other view does not match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theCallsNotificationOpensTheMainScreenWithItsMeetingContactsAndMineTabs() throws InterruptedException {
        MainActivityV2 main = openMain();
        // The three tab fragments are read by their order in the fragment manager: meeting,
        // contacts, then mine.
        MeetingFragment meeting = (MeetingFragment) main.getSupportFragmentManager().getFragments().get(0);
        ContactMainFragment contacts = (ContactMainFragment) main.getSupportFragmentManager().getFragments().get(1);
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().getFragments().get(2);
        assertTrue(meeting.isVisible());
        assertFalse(mine.isVisible());

        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_mine);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mine.isVisible());
        assertFalse(meeting.isVisible());

        // The contacts tab: with no favourites it shows its menu (address book, recent calls, dial).
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_contacts);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView menu = contacts.getView().findViewById(R.id.rec_main);
        // The contacts tab fills its list asynchronously, so the test waits for the adapter.
        waitFor(() -> menu.getAdapter() instanceof TitleTipAdapter);
        assertTrue(contacts.isVisible());
        assertEquals(3, ((TitleTipAdapter) menu.getAdapter()).getData().size());
        // tv_two, the menu's dial item, opens the dial screen.
        contacts.getView().findViewById(R.id.tv_two).performClick();
        assertEquals(DialActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheAppKeepsTheModuleInTheForegroundUntilItIsBack() {
        MainActivityV2 main = openMain();
        // A fresh observer; calling stop stands for the whole app going to the background.
        AppLifecycleObserver process = new AppLifecycleObserver();
        process.stop();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(main).getNextStartedService();
        // Going to the background starts BeforeService from the main screen's context.
        assertEquals(BeforeService.class.getName(), started.getComponent().getClassName());
        // The service is built from the recorded intent and given a start command, which posts its
        // notification.
        BeforeService service = Robolectric.buildService(BeforeService.class, started).create().startCommand(0, 1).get();
        // The foreground notification's text is the module's before-service message.
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals(main.getString(R.string.cloudLink_meeting_beferService), shadowOf(shown).getContentText().toString());

        // Calling resume stands for the app coming back, after which the module stops
        // BeforeService.
        process.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BeforeService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void minimizingAMeetingShowsItsSmallWindowWithTheMeetingsTimeThroughABandwidthChange() {
        MainActivityV2 main = openMain();
        bookVoiceMeeting(main, "Weekly review");
        InvitedPointCallActivity inMeeting = joinListedMeeting(main);
        // Overlay permission is granted, so minimizing can show the small window.
        ShadowSettings.setCanDrawOverlays(true);
        // Cleared so the next started service read below is the minimize one, not
        // CloudLinkService.
        shadowOf(inMeeting).clearStartedServices();
        inMeeting.findViewById(R.id.iv).performClick();
        Intent started = shadowOf(inMeeting).getNextStartedService();
        assertEquals(MinimizeService.class.getName(), started.getComponent().getClassName());
        // A voice meeting asks for the voice_call window type.
        assertEquals("voice_call", started.getStringExtra("type"));
        MinimizeService window = Robolectric.buildService(MinimizeService.class, started).create().startCommand(0, 1).get();
        ShadowWindowManagerImpl windows = Shadow.extract(window.getSystemService(android.content.Context.WINDOW_SERVICE));
        // The small window is the most recently added view in the window manager.
        View small = windows.getViews().get(windows.getViews().size() - 1);
        // The meeting's time as hh:mm:ss, still under ten seconds, for example 00:00:07.
        assertTrue(((TextView) small.findViewById(R.id.tv_time)).getText().toString().matches("00:00:0\\d"));

        // The engine's notice of a new bandwidth, in a voice meeting: no SVC stream to watch again.
        ConferenceManager.getInstance().notifyBandWatch();
        shadowOf(Looper.getMainLooper()).idle();
        // The window is read again after the notice and still shows the time.
        assertTrue(windows.getViews().get(windows.getViews().size() - 1).findViewById(R.id.tv_time).isShown());
    }

    @Test
    public void theServerSettingsTransportListSwitchesToUdpOnItsPortAfterAWarning() {
        MainActivityV2 main = openMain();
        JoinMeetingActivityV2 join = tapMeetingEntry(main, R.id.lyt_join_meeting, JoinMeetingActivityV2.class);
        join.findViewById(R.id.me_serverSetting).performClick();
        Intent opened = shadowOf(join).getNextStartedActivity();
        assertEquals(ServerSettingActivityV2.class.getName(), opened.getComponent().getClassName());
        ServerSettingActivityV2 settings = Robolectric.buildActivity(ServerSettingActivityV2.class, opened).setup().get();
        settings.findViewById(R.id.tv_transfer_mode).performClick();
        // The transport row opens a bottom sheet titled with the SIP transport word.
        ConfListBottomDialog modes = (ConfListBottomDialog) ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.cloudLink_login_sipTransport),
                ((TextView) modes.findViewById(R.id.tv_name)).getText().toString());
        firstSheetAction(settings, R.string.cloudLink_login_sipTransport_UDP).performClick();
        CustomAlertDialog warning = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the warning applies UDP and closes the sheet.
        warning.findViewById(R.id.yes).performClick();
        assertFalse(modes.isShowing());
        // UDP brings its own port, 5060, into the port field.
        assertEquals("5060", ((EditText) settings.findViewById(R.id.server_port)).getText().toString());
    }

    @Test
    public void theEnginesNoticeOfASharedStreamAddsTheSharedContentsPage() {
        MainActivityV2 main = openMain();
        SponsorMeetingActivity inMeeting = joinVideoMeeting(main, "Design review");
        // The engine reports the shared content's view decoded (no media here, only the notice) ...
        Map<String, Object> decoded = Map.of("mediatype", TsdkVideoViewType.TSDK_E_VIEW_AUX_DATA_VIEW.getIndex());
        // Raised as the nested maps the handler reads: param, then decodeInfo, whose mediatype is
        // the aux-data view's index.
        TsdkManager.getInstance().raise(2033, Map.of("param", Map.of("decodeInfo", decoded)));
        // ... and the pages follow at the attendees' next update.
        TsdkOnEvtInfoAndStatusUpdate update = new TsdkOnEvtInfoAndStatusUpdate(new TsdkOnEvtInfoAndStatusUpdate.Param());
        update.param.handle = ConferenceManager.getInstance().getConference().getHandle();
        TsdkManager.getInstance().raise(3007, update);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = inMeeting.findViewById(R.id.vp_meeting);
        // The shared content adds a second page.
        assertEquals(2, pages.getAdapter().getCount());
        Fragment shared = inMeeting.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AuxMeetingFragment).findFirst().get();
        assertTrue(shared.isResumed());
        // The shared content's video view is shown on the resumed page.
        assertTrue(shared.getView().findViewById(R.id.aux_video).isShown());
    }

    @Test
    public void theHelpTopicForAccountsOfAMobileShowsItsHelpText() {
        MainActivityV2 main = openMain();
        // The help screen chooses its text by the title passed in params_help_title.
        Intent topic = new Intent(main, HelpActivityV2.class)
                .putExtra("params_help_title", main.getString(R.string.cloudLink_accountsOfMobile));
        HelpActivityV2 help = Robolectric.buildActivity(HelpActivityV2.class, topic).setup().get();
        assertEquals(help.getString(R.string.cloudLink_accountsOfMobileInfo),
                ((TextView) help.findViewById(R.id.content)).getText().toString());
    }
}
