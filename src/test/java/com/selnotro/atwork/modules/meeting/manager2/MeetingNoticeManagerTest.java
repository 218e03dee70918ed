/*
 * Tests MeetingNoticeManager, a shared INSTANCE that is given meeting cards and, on
 * refreshMeetingStatus, raises notices for the meetings they point to. A notice arrives as a local
 * broadcast "action_show_meeting_notify_view" carrying a MeetingNoticeData, together with
 * vibration and a stored entry in getNoticeData. MainActivity shows a MeetingNoticeDialog tagged
 * "meeting_notice", both when a card arrives over the IM socket and when a notice lands while the
 * screen is stopped. Before each test the current user is set to u1 "Alice", a receiver is
 * registered that collects every broadcast notice into notices, and the manager's notice data is
 * cleared.
 */
package com.selnotro.atwork.modules.meeting.manager2;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonParser;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingNoticeData;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.ChatMessageParser;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.meeting.notice.MeetingNoticeDialog;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.services.ImSocketService;
import com.selnotro.atwork.services.ImSocketServiceTest;
import com.selnotro.zoom.api.model.MeetingUser;
import com.selnotro.zoom.api.model.ResponseMeetingInfo;
import com.selnotro.zoom.impl.ZoomMeetingServiceImpl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import server.AppServer;

/** A started meeting that another user's card invites to is noticed: ringing, and the notice dialog to join it. */
@RunWith(RobolectricTestRunner.class)
public class MeetingNoticeManagerTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private Context context;
    /**
     * Every MeetingNoticeData broadcast during the test, in arrival order.
     */
    private final List<MeetingNoticeData> notices = new ArrayList<>();

    @Before
    public void signIn() {
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.getInstance().setLoginUserBasic(context, "u1", AtworkConfig.DOMAIN_ID, null, "alice", "Alice", null, null);
        // Registered on the application's LocalBroadcastManager, so any notice the manager
        // broadcasts is appended to notices.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notices.add(intent.getParcelableExtra("action_show_meeting_notify_data"));
            }
        }, new IntentFilter("action_show_meeting_notify_view"));
        // The manager is a single shared instance that lives across tests, so notice data left by
        // an earlier test is cleared first.
        MeetingNoticeManager.INSTANCE.clearNoticeData();
    }

    /**
     * The from field is the sender's user id: u1 is the signed-in user and u2 is another user. A
     * random deliveryId makes each new card distinct, while passing the same card object twice
     * repeats its id.
     */
    private MeetingTemplateMessage card(ResponseMeetingInfo meeting, String from) {
        MeetingTemplateMessage card = MeetingTemplateMessage.newBuilder()
                .setMeetingId(meeting.getMeetingId()).setMeetingNum(meeting.getMeetingNum()).setMeetingName(meeting.getMeetingName())
                .setMeetingType("ZOOM").build();
        card.from = from;
        card.deliveryId = UUID.randomUUID().toString();
        return card;
    }

    /**
     * Adds the cards, asks the manager to re-check their meetings, then drains the looper so the
     * notice broadcast has reached the receiver.
     */
    private void refresh(MeetingTemplateMessage... cards) {
        MeetingNoticeManager.INSTANCE.addMeetingMessages(java.util.Arrays.asList(cards));
        MeetingNoticeManager.INSTANCE.refreshMeetingStatus(context);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aStartedMeetingOfAnotherUsersCardIsNoticedOnce() {
        MeetingUser bob = new MeetingUser("u2", "Bob", null, null);
        // Bob is the host, and the true flag makes the meeting already started.
        ResponseMeetingInfo meeting = ZoomMeetingServiceImpl.createMeeting("Planning", bob, true, -1, -1);
        MeetingTemplateMessage card = card(meeting, "u2");

        refresh(card);

        assertEquals(1, notices.size());
        assertEquals(meeting.getMeetingNum(), notices.get(0).getMeetingNo());
        assertEquals("Bob", notices.get(0).getOrganizerName());
        assertEquals(1, MeetingNoticeManager.INSTANCE.getNoticeData().size());
        assertTrue(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // The same card is noticed once only, the user's own card not at all; a meeting still waiting is noticed too.
        refresh(card);
        // The same card again, then a card from u1 itself. Neither of them may add a notice.
        refresh(card(ZoomMeetingServiceImpl.createMeeting("Mine", bob, true, -1, -1), "u1"));
        long start = System.currentTimeMillis() + 60_000;
        // Created with the false flag and a start one minute ahead, so the meeting is still
        // waiting.
        ResponseMeetingInfo waiting = ZoomMeetingServiceImpl.createMeeting("Later", bob, false, start, start + 60_000);
        refresh(card(waiting, "u2"));
        // Two notices: the first card and the waiting meeting. The repeated card and the user's
        // own card added nothing.
        assertEquals(2, notices.size());
        assertEquals(waiting.getMeetingNum(), notices.get(1).getMeetingNo());
    }

    @Test
    public void aColleaguesCardOfHisStartedMeetingShowsItsNoticeOnTheMainScreen() throws Exception {
        // This test runs its own server and seeds two users in domain d1. It stops the server in
        // the finally block.
        AppServer server = AppServer.start();
        server.users.add("u1", "ann", "Ann", "d1");
        server.users.add("u2", "bob", "Bob", "d1");
        // Signs u1 in and connects the socket service against this server. The service is
        // destroyed in the finally block.
        ServiceController<ImSocketService> socket = ImSocketServiceTest.signInAndConnect(server, "u1");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Bob starts a meeting and sends Ann its card in their chat.
            ResponseMeetingInfo meeting = ZoomMeetingServiceImpl.createMeeting("Planning", new MeetingUser("u2", "Bob", null, null), true, -1, -1);
            MeetingTemplateMessage card = card(meeting, "u2");
            card.to = "u1";
            // The card is serialized as a chat message and pushed through the server's IM channel,
            // so it reaches the app as an incoming socket message addressed to u1.
            server.im.push(JsonParser.parseString(ChatMessageParser.serialize(card)).getAsJsonObject());

            // The dialog appears only after the message has travelled through the socket and the
            // notice manager, so the test waits for the tagged fragment instead of asserting at
            // once.
            waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("meeting_notice") != null);
            MeetingNoticeDialog dialog = (MeetingNoticeDialog) main.getSupportFragmentManager().findFragmentByTag("meeting_notice");
            assertEquals("Planning", ((TextView) dialog.getView().findViewById(R.id.tv_meeting_notice_title)).getText().toString());
        } finally {
            socket.destroy();
            server.stop();
            // Reloading BeeWorks with an empty JSON object leaves that configuration empty for
            // later tests.
            BeeWorks.getInstance().load("{}");
        }
    }

    @Test
    public void aNoticeWhileTheMainScreenIsStoppedShowsWhenItReturns() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Once the screen is stopped and its state saved, the dialog cannot be shown right away.
        // The test expects it to appear after the screen starts and resumes again.
        main.pause().stop().saveInstanceState(new Bundle());
        refresh(card(ZoomMeetingServiceImpl.createMeeting("Planning", new MeetingUser("u2", "Bob", null, null), true, -1, -1), "u2"));

        main.start().resume();
        assertNotNull(main.get().getSupportFragmentManager().findFragmentByTag("meeting_notice"));
    }

    @Test
    public void theNoticeDialogJoinsTheMeeting() {
        MeetingUser bob = new MeetingUser("u2", "Bob", null, null);
        ResponseMeetingInfo meeting = ZoomMeetingServiceImpl.createMeeting("Planning", bob, true, -1, -1);
        refresh(card(meeting, "u2"));
        // A plain FragmentActivity hosts the dialog, so the dialog is tested apart from
        // MainActivity.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // The dialog is built from the notice data the manager broadcast.
        MeetingNoticeDialog dialog = new MeetingNoticeDialog(activity, notices.get(0));
        dialog.show(activity.getSupportFragmentManager(), "notice");
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = dialog.getView().findViewById(R.id.tv_meeting_notice_title);
        TextView host = dialog.getView().findViewById(R.id.tv_meeting_notice_username);
        assertEquals("Planning", title.getText().toString());
        // The host line is the meeting_notify_username string formatted with the organiser's name.
        assertEquals(context.getString(R.string.meeting_notify_username, "Bob"), host.getText().toString());

        // Tapping enter must join the meeting as Alice, dismiss the dialog and stop the vibration
        // that the notice started.
        dialog.getView().findViewById(R.id.rl_meeting_enter).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("Alice"), ZoomMeetingServiceImpl.participantsOf(meeting.getMeetingNum()));
        assertFalse(dialog.isAdded());
        assertFalse(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }
}
