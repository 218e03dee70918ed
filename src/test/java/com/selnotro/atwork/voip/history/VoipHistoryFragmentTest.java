/*
 * Runs the call flow end to end against an in-process AppServer. Ann (p1) opens the call history
 * from the main screen, picks Bob (p2) and starts a voice call. The tests then either cancel that
 * call or act as Bob on the server, joining, leaving or rejecting the meeting. Each screen is a
 * real activity that Robolectric builds from the intent the previous screen started. Shared state
 * sits in static AtworkConfig flags and in CallManager.VoipCallLauncher, which stopServer restores
 * and releases after each test, together with the socket service some tests connect.
 */
package com.selnotro.atwork.voip.history;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.infrastructure.model.user.UserListCache;
import com.selnotro.atwork.infrastructure.model.voip.VoipType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.manager.CallManager;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.voip.activity.CallActivity;
import com.selnotro.atwork.modules.voip.activity.VoipHistoryActivity;
import com.selnotro.atwork.modules.voip.activity.VoipSelectModeActivity;
import com.selnotro.atwork.oct.R;
import com.velbevan.db.service.dao.MeetingRecordDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import com.google.gson.JsonObject;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.infrastructure.model.voip.CallState;
import com.selnotro.atwork.modules.voip.activity.agora.AgoraCallActivity;
import com.selnotro.atwork.services.ImSocketService;
import com.selnotro.atwork.services.ImSocketServiceTest;
import com.selnotro.atwork.voip.ui.call.CallFragmentTest;
import android.app.Notification;
import android.app.NotificationManager;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import server.AppServer;

/**
 * The main screen's call entry opens the call history; a voice call started there with a picked
 * colleague rings until it is cancelled, and the call is then listed as not answered.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipHistoryFragmentTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    private Context context;
    /**
     * Set only by the tests that need pushes from the server; otherwise it stays null, which is
     * why stopServer checks it.
     */
    private ServiceController<ImSocketService> socket;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        // Ann and Bob share department d1, and Ann follows Bob, so the picker has Bob to offer.
        server.orgs.add("org1", "Org One", "d1");
        server.users.add("p1", "ann", "Ann", "d1");
        server.users.add("p2", "bob", "Bob", "d1");
        server.users.addFollowing("p1", "p2");
        context = RuntimeEnvironment.getApplication();
        // Signs in as p1 with a token the server issues; the current org is then written straight
        // into the personal_share_info preferences.
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("p1"), null, "p1", "d1");
        LoginUserInfo.getInstance().setLoginUserBasic(context, "p1", "d1", null, "ann", "Ann", null, null);
        context.getSharedPreferences("personal_share_info", Context.MODE_PRIVATE).edit().putString("current_org", "org1").apply();
    }

    @After
    public void stopServer() {
        if (null != socket) {
            socket.destroy();
        }
        CallManager.VoipCallLauncher.release();
        // Restores the three flags that openHistoryFromMainScreen turns off.
        AtworkConfig.ROBOT_ENABLED = true;
        AtworkConfig.CALENDAR_CONFIG.enabled = true;
        AtworkConfig.MAIN_FAB_BOTTOM_POP_CONFIG.assignment = true;
        server.stop();
    }

    private VoipHistoryActivity openHistoryFromMainScreen() {
        // With the calendar, assignments and the robot off, the call entry is among the three shown above the chats.
        AtworkConfig.CALENDAR_CONFIG.enabled = false;
        AtworkConfig.MAIN_FAB_BOTTOM_POP_CONFIG.assignment = false;
        AtworkConfig.ROBOT_ENABLED = false;
        MainActivity.resetState();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the work the main screen posted while it was set up, before its entry list
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView entries = main.findViewById(R.id.main_flow_entries);
        // RecyclerView creates its child rows only during layout, so the list is measured and laid
        // out at 1080 by 200 before its children are scanned.
        entries.measure(0, 0);
        entries.layout(0, 0, 1080, 200);
        View callEntry = null;
        for (int i = 0; i < entries.getChildCount(); i++) {
            TextView title = entries.getChildAt(i).findViewById(R.id.tv_fab_item);
            // The entry is found by its title text, not its position; if no row matches, callEntry
            // stays null and the click below throws.
            if (context.getString(R.string.session_title_voip_meeting).contentEquals(title.getText())) {
                callEntry = entries.getChildAt(i);
            }
        }
        callEntry.performClick();
        Intent history = shadowOf(main).getNextStartedActivity();
        assertEquals(VoipHistoryActivity.class.getName(), history.getComponent().getClassName());
        // The history screen is built from the very intent the click started, so it receives
        // whatever extras that intent carries.
        return Robolectric.buildActivity(VoipHistoryActivity.class, history).setup().get();
    }

    /** From the main screen's call entry the user picks Bob and starts a voice call: the call screen that rings. */
    private ActivityController<CallActivity> callBob(VoipHistoryActivity history) throws Exception {
        // Start: the user, preselected, picks Bob among the friends.
        history.findViewById(R.id.tv_start_voip_conf).performClick();
        // The picker's intent is not started within the click itself, so the test polls until one
        // is queued.
        waitFor(() -> null != shadowOf(history).peekNextStartedActivity());
        Intent pick = shadowOf(history).getNextStartedActivity();
        assertEquals(UserSelectActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(UserSelectActivity.class, pick).setup().get();
        ListView friends = picker.findViewById(R.id.lw_items);
        // More than one row means the friends have loaded; the last row is clicked, and the call
        // screen below must then show Bob.
        waitFor(() -> friends.getCount() > 1);
        friends.performItemClick(null, friends.getCount() - 1, 0);
        picker.findViewById(R.id.title_bar_common_right_text).performClick();
        // The picker's result code is handed back to the history screen with an empty data intent;
        // the history screen then starts the mode picker, which is awaited the same way.
        shadowOf(history).receiveResult(pick, shadowOf(picker).getResultCode(), new Intent());
        waitFor(() -> null != shadowOf(history).peekNextStartedActivity());

        // A voice call: the call screen shows Bob and waits for him; only he could answer.
        Intent mode = shadowOf(history).getNextStartedActivity();
        VoipSelectModeActivity select = Robolectric.buildActivity(VoipSelectModeActivity.class, mode).setup().get();
        select.findViewById(R.id.tv_voip_voice_call).performClick();
        Intent call = shadowOf(select).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        // The launcher's current session is already a voice call before the call screen is built.
        assertEquals(VoipType.VOICE, CallManager.VoipCallLauncher.currentSession().getType());
        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class, call).setup();
        CallActivity screen = controller.get();
        assertEquals("Bob", ((TextView) screen.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals(context.getString(R.string.voip_tip_wait_peer_accept), ((TextView) screen.findViewById(R.id.tvPreCallTip)).getText().toString());
        // The answer button stays hidden on the caller's side.
        assertEquals(View.GONE, screen.findViewById(R.id.rlPickupCall).getVisibility());
        return controller;
    }

    @Test
    public void aCallStartedFromTheHistoryRingsAndIsListedWhenCancelled() throws Exception {
        VoipHistoryActivity history = openHistoryFromMainScreen();
        CallActivity screen = callBob(history).get();

        // Cancelled: the screen closes and the call is kept, not answered, with Bob alone named.
        screen.findViewById(R.id.rlHangupCall).performClick();
        assertTrue(screen.isFinishing());
        // The hangup finishes the screen at once and the launcher no longer reports a call.
        assertFalse(CallManager.VoipCallLauncher.isCalling());
        RecyclerView list = history.findViewById(R.id.rv_voip_history);
        // The history list fills after the cancel without the test driving it, so the test waits
        // for its single row.
        waitFor(() -> 1 == list.getAdapter().getItemCount());
        list.measure(0, 0);
        // Laid out at full screen size so the adapter creates and binds the first row.
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.tv_voip_history_title)).getText().toString());
        assertEquals(context.getString(R.string.voip_voice_call) + " · " + context.getString(R.string.voip_call_not_connected),
                ((TextView) row.findViewById(R.id.tv_voip_history_status)).getText().toString());
        // The stored meeting lists two members, even though the row's title names only Bob.
        assertEquals(2, MeetingRecordDao.getInstance().getAllMeetings().get(0).members.size());
    }

    /** Bob's side, as his app does it on the server: join, leave or reject the call. */
    private void bob(String action) {
        // Posts to the meeting's action path with p2's own token from the server, so the server
        // sees Bob acting; the meeting id is taken from the launcher's current session.
        HttpClient2.getInstance().postHttp(server.url() + "voip/meetings/" + CallManager.VoipCallLauncher.currentSession().getMeetingId()
                + "/" + action + "?access_token=" + server.signIn("p2"), "{}");
    }

    /** The call is made on the server, Bob its callee, and Bob is told of it: his app rings (VoipPostMessageHandlerTest). */
    private void awaitTheCallOnTheServer() throws InterruptedException {
        // The server stores the meeting, then tells Bob.
        waitFor(() -> server.voip.meetings.containsKey(CallManager.VoipCallLauncher.currentSession().getMeetingId())
                && server.bings.offline.containsKey("p2"));
        // The meeting the server stored names p2 as its callee.
        JsonObject meeting = server.voip.meetings.get(CallManager.VoipCallLauncher.currentSession().getMeetingId());
        assertEquals("p2", meeting.getAsJsonObject("meeting_info").get("user_id").getAsString());
        // The first offline message queued for p2 is the CREATED notice carrying this same meeting
        // id.
        JsonObject told = server.bings.offline.get("p2").get(0).getAsJsonObject("body");
        assertEquals("CREATED", told.get("operation").getAsString());
        assertEquals(meeting.get("meeting_id"), told.get("meeting_id"));
    }

    @Test
    public void bobAnswersTheCallAndHisHangUpEndsItHere() throws Exception {
        // Connects p1's socket service before the call, so that the server's pushes about Bob's
        // actions can reach this side.
        socket = ImSocketServiceTest.signInAndConnect(server, "p1");
        ActivityController<CallActivity> ringing = callBob(openHistoryFromMainScreen());
        awaitTheCallOnTheServer();

        // Bob answers: the call is under way here, the waiting screen giving way to the in-call one (no tap on the
        // notification, which leads back to it).
        bob("join");
        // After Bob joins, the launcher reaches CallState_Calling and the ringing screen starts
        // AgoraCallActivity, which is built from that intent.
        waitFor(() -> CallState.CallState_Calling == CallManager.VoipCallLauncher.getCallState());
        Intent shown = shadowOf(ringing.get()).getNextStartedActivity();
        assertEquals(AgoraCallActivity.class.getName(), shown.getComponent().getClassName());
        AgoraCallActivity inCall = Robolectric.buildActivity(AgoraCallActivity.class, shown).setup().get();
        // The in-call controls are shown and the initial ones are hidden.
        assertEquals(View.VISIBLE, inCall.findViewById(R.id.gl_calling_control_area).getVisibility());
        assertEquals(View.GONE, inCall.findViewById(R.id.rl_call_init_control_area).getVisibility());
        assertEquals("Bob", ((TextView) inCall.findViewById(R.id.tv_user_name)).getText().toString());
        // The ongoing call's notification is read by its id and must carry the voip tip text.
        Notification underWay = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1911);
        assertEquals(context.getString(R.string.notification_voip_tip), underWay.extras.getString(Notification.EXTRA_TEXT));

        // Bob hangs up: the call ends here and both screens close; another call may start.
        bob("leave");
        // awaitClosed waits for both screens to finish; the ringing controller is then destroyed,
        // so its teardown runs before isCalling is checked.
        CallFragmentTest.awaitClosed(ringing.get(), inCall);
        ringing.destroy();
        assertFalse(CallManager.VoipCallLauncher.isCalling());
    }

    @Test
    public void bobsRefusalClosesTheCallScreenWithIt() throws Exception {
        socket = ImSocketServiceTest.signInAndConnect(server, "p1");
        CallActivity screen = callBob(openHistoryFromMainScreen()).get();
        awaitTheCallOnTheServer();

        bob("reject");
        CallFragmentTest.awaitClosed(screen);
        // The toast's text is read from its toast_desc view and must be the peer-rejected message.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_desc);
        assertEquals(context.getString(R.string.voip_meeting_has_rejected_peer), toast.getText().toString());
    }

    @Test
    public void noSecondCallStartsWhileOneRuns() {
        // The first startCall, a video call with an empty member list, is accepted; the second is
        // refused while the first still runs.
        assertTrue(CallManager.VoipCallLauncher.startCall(context, null, null, VoipType.VIDEO, true, false,
                Collections.emptyList(), null, null));
        assertFalse(CallManager.VoipCallLauncher.startCall(context, null, null, VoipType.VOICE, false, false,
                Collections.emptyList(), null, null));
        // The first call's screen was started through the application context, not through any
        // activity.
        assertEquals(CallActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        VoipHistoryActivity history = Robolectric.buildActivity(VoipHistoryActivity.class,
                VoipHistoryActivity.getStartIntent(context)).setup().get();
        history.findViewById(R.id.tv_start_voip_conf).performClick();
        // The start click while a call runs is expected to show the busy toast and open no picker;
        // the looper is idled so the toast is posted.
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_desc);
        assertEquals(context.getString(R.string.alert_is_handling_voip_meeting_click_voip), toast.getText().toString());
        assertNull(shadowOf(history).getNextStartedActivity());
    }
}
