/*
 * Tests incoming calls reaching this device through the chat socket. Ann (`p1`) is signed in and
 * connected, and the `AppServer` creates a meeting on Bob's (`p2`) behalf, which the server pushes
 * to this device. An incoming call with nothing else running starts `CallActivity` ringing with
 * Bob's name, and Bob's reject request ends the call and closes the screen. When a call is already
 * running, the incoming meeting is not shown; instead Ann's member status on the server turns to
 * `BUSY`. The server, socket and call launcher are set up before each test and released after,
 * because the launcher and the `BeeWorks` config are process-wide.
 */
package com.selnotro.atwork.modules.voip.service;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.services.ImSocketServiceTest;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.model.voip.CallState;
import com.selnotro.atwork.infrastructure.model.voip.VoipType;
import com.selnotro.atwork.manager.CallManager;
import com.selnotro.atwork.modules.voip.activity.CallActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.services.ImSocketService;
import com.selnotro.atwork.voip.ui.call.CallFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

import server.AppServer;

/**
 * A colleague's call reaches this device as the server's meeting message on the chat socket: it
 * rings on the call screen, and ends when the colleague cancels it; while a call runs, the
 * colleague is told this user is busy.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipPostMessageHandlerTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;
    private ServiceController<ImSocketService> socket;

    @Before
    public void connect() throws Exception {
        // Both users are in domain `d1`, matching the `domain_id` in the meeting members.
        server = AppServer.start();
        server.users.add("p1", "ann", "Ann", "d1");
        server.users.add("p2", "bob", "Bob", "d1");
        // Signs `p1` in and starts the socket service. The controller is kept so the service can
        // be destroyed after the test.
        socket = ImSocketServiceTest.signInAndConnect(server, "p1");
    }

    @After
    public void stop() {
        // Releasing the launcher first clears the current session before the socket and server go
        // away. Loading an empty `BeeWorks` config resets any config loaded during the test.
        CallManager.VoipCallLauncher.release();
        socket.destroy();
        server.stop();
        BeeWorks.getInstance().load("{}");
    }

    /** Bob calls Ann (this device) by voice. */
    private String bobCallsAnn() {
        // The meeting is a one-to-one `USER` meeting addressed to `p1`, with a `VOICE` gateway and
        // both users as members. The server sends it over Ann's socket.
        JsonObject meeting = JsonParser.parseString("{\"meeting_info\":{\"type\":\"USER\",\"id\":\"p1\",\"user_id\":\"p1\"},"
                + "\"gateway\":{\"type\":\"VOICE\"},\"members\":[{\"user_id\":\"p2\",\"domain_id\":\"d1\",\"nickname\":\"Bob\"},"
                + "{\"user_id\":\"p1\",\"domain_id\":\"d1\",\"nickname\":\"Ann\"}]}").getAsJsonObject();
        // The server assigns the meeting id. It is returned so later checks can match the session
        // and look up members.
        return server.voip.create("p2", meeting).get("meeting_id").getAsString();
    }

    @Test
    public void aColleaguesCallRingsAndEndsWhenHeCancels() throws Exception {
        String meetingId = bobCallsAnn();
        // `peekNextStartedActivity` does not remove the intent, so the next line can still take
        // it.
        waitFor(() -> null != shadowOf(app).peekNextStartedActivity());
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(meetingId, CallManager.VoipCallLauncher.currentSession().getMeetingId());
        assertEquals(VoipType.VOICE, CallManager.VoipCallLauncher.currentSession().getType());

        CallActivity screen = Robolectric.buildActivity(CallActivity.class, call).setup().get();
        // The caller's nickname is shown, and the pickup controls are visible, which means the
        // call is ringing.
        assertEquals("Bob", ((TextView) screen.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlPickupCall).getVisibility());

        // Bob gives up before Ann answers: the call ends here.
        HttpClient2.getInstance().postHttp(server.url() + "voip/meetings/" + meetingId + "/reject?access_token=" + server.signIn("p2"), "{}");
        waitFor(() -> CallState.CallState_Ended == CallManager.VoipCallLauncher.getCallState());
        assertEquals(CallState.CallState_Ended, CallManager.VoipCallLauncher.getCallState());
        // `awaitClosed` waits for the call screen's closing to complete, after which it is
        // finishing.
        CallFragmentTest.awaitClosed(screen);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSecondCallIsAnsweredBusy() throws Exception {
        // A true return means the outgoing video call started and is now the current session.
        assertTrue(CallManager.VoipCallLauncher.startCall(app, null, null, VoipType.VIDEO, true, false, Collections.emptyList(), null, null));
        // Consumes the activity that the own call started, so the later null check sees only what
        // Bob's call might start.
        shadowOf(app).getNextStartedActivity();

        String meetingId = bobCallsAnn();
        // Polls until the device has answered the meeting, with Ann's member status reading
        // `BUSY`.
        waitFor(() -> "BUSY".equals(member(meetingId, "p1")));
        assertEquals("BUSY", member(meetingId, "p1"));
        // Nothing new was started, so the busy call never rang.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The current session is still Ann's own call, not Bob's meeting.
        assertFalse(meetingId.equals(CallManager.VoipCallLauncher.currentSession().getMeetingId()));
    }

    /**
     * Returns the status of the given user in the server's stored meeting, or null while that
     * member has no status, for example before the device has answered.
     */
    private String member(String meetingId, String user) {
        for (JsonElement each : server.voip.meetings.get(meetingId).getAsJsonArray("members")) {
            if (user.equals(each.getAsJsonObject().get("user_id").getAsString()) && each.getAsJsonObject().has("status")) {
                return each.getAsJsonObject().get("status").getAsString();
            }
        }
        return null;
    }
}
