package com.selnotro.atwork.voip.ui.call;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnotro.atwork.services.ImSocketServiceTest;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.model.voip.CallState;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.infrastructure.utils.Taps;
import com.selnotro.atwork.manager.CallManager;
import com.selnotro.atwork.modules.voip.activity.CallActivity;
import com.selnotro.atwork.modules.voip.activity.agora.AgoraCallActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.services.ImSocketService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import server.AppServer;

/**
 * A colleague's call rings on this device and posts its invitation; the invitation opens the Agora
 * call screen, where the call is answered and ended, or turned down; answered on the ringing screen,
 * the call shows under way on the Agora one.
 */
@RunWith(RobolectricTestRunner.class)
public class CallFragmentTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;
    private ServiceController<ImSocketService> socket;
    private String meetingId;
    /** The call screen that rings (CallActivity), still open under the Agora one. */
    private ActivityController<CallActivity> ringing;

    @Before
    public void connect() throws Exception {
        Taps.forget();
        server = AppServer.start();
        server.users.add("p1", "ann", "Ann", "d1");
        server.users.add("p2", "bob", "Bob", "d1");
        socket = ImSocketServiceTest.signInAndConnect(server, "p1");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void stop() {
        CallManager.VoipCallLauncher.release();
        socket.destroy();
        server.stop();
        BeeWorks.getInstance().load("{}");
    }

    /** Bob calls Ann (this device) by voice: the call screen rings. */
    private void ring() throws Exception {
        JsonObject meeting = JsonParser.parseString("{\"meeting_info\":{\"type\":\"USER\",\"id\":\"p1\",\"user_id\":\"p1\"},"
                + "\"gateway\":{\"type\":\"VOICE\"},\"members\":[{\"user_id\":\"p2\",\"domain_id\":\"d1\",\"nickname\":\"Bob\"},"
                + "{\"user_id\":\"p1\",\"domain_id\":\"d1\",\"nickname\":\"Ann\"}]}").getAsJsonObject();
        meetingId = server.voip.create("p2", meeting).get("meeting_id").getAsString();
        waitFor(() -> null != shadowOf(app).peekNextStartedActivity());
        ringing = Robolectric.buildActivity(CallActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    /** The call rings, and Ann taps the invitation: the Agora call screen comes over the ringing one. */
    private AgoraCallActivity openInvitation() throws Exception {
        ring();
        ringing.pause().stop();
        Notification invitation = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1911);
        assertEquals("Bob", invitation.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(invitation.contentIntent).getSavedIntent();
        assertEquals(AgoraCallActivity.class.getName(), open.getComponent().getClassName());
        AgoraCallActivity screen = Robolectric.buildActivity(AgoraCallActivity.class, open).setup().get();
        assertEquals("Bob", ((TextView) screen.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_pickup_call).getVisibility());
        assertEquals(app.getString(R.string.reject), ((TextView) screen.findViewById(R.id.tv_hangup_call)).getText().toString());
        return screen;
    }

    @Test
    public void anInvitationOpensTheCallScreenWhereTheCallIsAnsweredAndEnded() throws Exception {
        AgoraCallActivity screen = openInvitation();

        screen.findViewById(R.id.iv_pickup_call).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CallState.CallState_Calling, CallManager.VoipCallLauncher.getCallState());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.gl_calling_control_area).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_call_init_control_area).getVisibility());
        waitFor(() -> "JOINED".equals(member("p1")));
        assertEquals("JOINED", member("p1"));
        // The ringing screen under it opens no second call screen.
        assertNull(shadowOf(ringing.get()).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.findViewById(R.id.iv_cancel).performClick();
        assertEquals(app.getString(R.string.voip_meeting_end_tip_self), ShadowToast.getLatestToast().getView().getTag());
        assertEquals(CallState.CallState_Ended, CallManager.VoipCallLauncher.getCallState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(screen.isFinishing());
        // Bob hears Ann left, and that the call, with him alone in it, ended.
        waitFor(() -> "ENDED".equals(operationToBob()));
        assertEquals("LEFT", member("p1"));
    }

    @Test
    public void turningTheCallDownTellsTheCallerAndCloses() throws Exception {
        AgoraCallActivity screen = openInvitation();

        screen.findViewById(R.id.iv_hangup_call).performClick();
        assertEquals(app.getString(R.string.voip_meeting_has_rejected_self), ShadowToast.getLatestToast().getView().getTag());
        assertEquals(CallState.CallState_Ended, CallManager.VoipCallLauncher.getCallState());
        waitFor(() -> "REJECT".equals(member("p1")));
        assertEquals("REJECT", member("p1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theCallersHangUpClosesBothCallScreens() throws Exception {
        AgoraCallActivity screen = openInvitation();

        HttpClient2.getInstance().postHttp(server.url() + "voip/meetings/" + meetingId + "/reject?access_token=" + server.signIn("p2"), "{}");
        waitFor(() -> CallState.CallState_Ended == CallManager.VoipCallLauncher.getCallState());
        awaitClosed(screen, ringing.get());
        assertTrue(screen.isFinishing());
        assertTrue(ringing.get().isFinishing());
    }

    @Test
    public void theRingingScreensPickupJoinsTheCallAndBothSidesShowItUnderWay() throws Exception {
        ring();
        View pickup = ringing.get().findViewById(R.id.rlPickupCall);
        assertEquals(View.VISIBLE, pickup.getVisibility());

        // Ann answers on the ringing screen: the server has her joined, and Bob's app hears it from the one it
        // called (meeting_info's user), which connects his side (VoipHistoryFragmentTest).
        pickup.performClick();
        waitFor(() -> "MEMBER_JOINED".equals(operationToBob()));
        assertEquals("JOINED", member("p1"));
        JsonObject toBob = last(server.bings.offline.get("p2"));
        assertEquals("MEMBER_JOINED", toBob.get("operation").getAsString());
        assertEquals(toBob.getAsJsonObject("meeting_info").get("user_id"), toBob.getAsJsonObject("operator").get("user_id"));

        // Her screen gives way to the call under way.
        assertEquals(CallState.CallState_Calling, CallManager.VoipCallLauncher.getCallState());
        Intent shown = shadowOf(ringing.get()).getNextStartedActivity();
        assertEquals(AgoraCallActivity.class.getName(), shown.getComponent().getClassName());
        ringing.pause().stop();
        AgoraCallActivity inCall = Robolectric.buildActivity(AgoraCallActivity.class, shown).setup().get();
        assertEquals(View.VISIBLE, inCall.findViewById(R.id.gl_calling_control_area).getVisibility());
        assertEquals(View.GONE, inCall.findViewById(R.id.rl_call_init_control_area).getVisibility());
        assertEquals("Bob", ((TextView) inCall.findViewById(R.id.tv_user_name)).getText().toString());

        // Her hang-up closes both her screens and ends the call for Bob.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        inCall.findViewById(R.id.iv_cancel).performClick();
        awaitClosed(inCall, ringing.get());
        waitFor(() -> "ENDED".equals(operationToBob()));
        assertEquals("LEFT", member("p1"));
    }

    private static JsonObject last(java.util.List<JsonObject> messages) {
        return messages.get(messages.size() - 1).getAsJsonObject("body");
    }

    /** The operation of the last call message waiting for Bob; the server sets a member's status before it tells. */
    private String operationToBob() {
        java.util.List<JsonObject> messages = server.bings.offline.get("p2");
        return messages == null || messages.isEmpty() ? null : last(messages).get("operation").getAsString();
    }

    /**
     * The call screens hear of an end that the socket brings on its thread, just after the call's
     * state changes, and close a second later by the main looper's clock.
     */
    public static void awaitClosed(Activity... screens) throws InterruptedException {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return Arrays.stream(screens).allMatch(Activity::isFinishing);
        });
    }

    private String member(String user) {
        for (JsonElement each : server.voip.meetings.get(meetingId).getAsJsonArray("members")) {
            if (user.equals(each.getAsJsonObject().get("user_id").getAsString()) && each.getAsJsonObject().has("status")) {
                return each.getAsJsonObject().get("status").getAsString();
            }
        }
        return null;
    }
}
