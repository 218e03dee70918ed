/*
 * Exercises the join-by-number and instant-meeting screens against ZoomMeetingServiceImpl. Its
 * static methods both create or end meetings and report each meeting's status and participants, so
 * they set up each case and check its outcome. Before each test a token and a basic profile for
 * user u1 with display name "Alice" are stored, and that name is the participant every successful
 * join must produce. A finishing screen is the sign that a join or start succeeded, and a screen
 * left open is the sign that it failed.
 */
package com.selnotro.atwork.modules.meeting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.oct.R;
import com.selnotro.zoom.api.model.ResponseMeetingInfo;
import com.selnotro.zoom.impl.ZoomMeetingServiceImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/** The meeting screens: joining a meeting by its number, and starting an instant meeting. */
@RunWith(RobolectricTestRunner.class)
public class ZoomMeetingScreensTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        // The token comes from the test server for user u1, under the app's configured domain.
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u1"), "refresh", "u1", AtworkConfig.DOMAIN_ID);
        // "Alice" is the display name that later shows up in participantsOf.
        LoginUserInfo.getInstance().setLoginUserBasic(context, "u1", AtworkConfig.DOMAIN_ID, null, "alice", "Alice", null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds the join screen, types the number, taps join, then drains the main looper so work
     * posted by the click completes before the caller asserts.
     */
    private ZoomJoinVoipMeetingActivity join(String meetingNo) {
        ZoomJoinVoipMeetingActivity activity = Robolectric.buildActivity(ZoomJoinVoipMeetingActivity.class,
                ZoomJoinVoipMeetingActivity.createIntent(context)).setup().get();
        ((EditText) activity.findViewById(R.id.et_meeting_num)).setText(meetingNo);
        activity.findViewById(R.id.tv_join_meeting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aWaitingMeetingIsJoinedByItsNumber() {
        // The start is one minute ahead and the end one minute after that, and the flag is false,
        // so the meeting is still waiting; joining it must turn it to STARTED.
        long start = System.currentTimeMillis() + 60_000;
        ResponseMeetingInfo meeting = ZoomMeetingServiceImpl.createMeeting("Weekly", null, false, start, start + 60_000);

        ZoomJoinVoipMeetingActivity activity = join(meeting.getMeetingNum());

        assertEquals(ZoomMeetingServiceImpl.STARTED, ZoomMeetingServiceImpl.statusOf(meeting.getMeetingNum()));
        assertEquals(java.util.Collections.singletonList("Alice"), ZoomMeetingServiceImpl.participantsOf(meeting.getMeetingNum()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnknownOrEndedMeetingIsNotJoined() {
        ZoomJoinVoipMeetingActivity unknown = join("123");
        // The toast uses a custom view, so its text is read from the toast_desc view rather than
        // from the toast itself.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_desc);
        assertEquals(context.getString(R.string.meeting_not_found), toast.getText().toString());
        assertFalse(unknown.isFinishing());

        // The meeting is created with the true flag, then ended. Joining it afterwards must leave
        // the screen open and add no participant.
        ResponseMeetingInfo meeting = ZoomMeetingServiceImpl.createMeeting("Done", null, true, -1, -1);
        ZoomMeetingServiceImpl.endMeeting(meeting.getMeetingNum());
        ZoomJoinVoipMeetingActivity ended = join(meeting.getMeetingNum());
        assertFalse(ended.isFinishing());
        assertTrue(ZoomMeetingServiceImpl.participantsOf(meeting.getMeetingNum()).isEmpty());
    }

    @Test
    public void anInstantMeetingStartsHostedByTheUser() {
        // Snapshotting the meeting numbers before the click lets the set difference afterwards
        // isolate the one meeting the click created.
        List<String> before = ZoomMeetingServiceImpl.meetingNumbers();
        ZoomInstantMeetingInviteActivity activity = Robolectric.buildActivity(ZoomInstantMeetingInviteActivity.class,
                ZoomInstantMeetingInviteActivity.createIntent(context)).setup().get();
        RecyclerView modes = activity.findViewById(R.id.rv_select_mode);
        // Manual measure and layout turn the adapter's two mode rows into child views. Index 1 is
        // the "members in organisation" row.
        modes.measure(0, 0);
        modes.layout(0, 0, 1080, 1920);
        assertEquals(2, modes.getChildCount());
        TextView organization = ((com.selnotro.atwork.modules.common.component.CommonItemView) modes.getChildAt(1)).getCommonNameTv();
        assertEquals(context.getString(R.string.select_members_in_organization), organization.getText().toString());

        modes.getChildAt(1).performClick();

        // Copied into a new list before removeAll, so only the newly created numbers remain;
        // exactly one must be left.
        List<String> started = new ArrayList<>(ZoomMeetingServiceImpl.meetingNumbers());
        started.removeAll(before);
        assertEquals(1, started.size());
        assertEquals(ZoomMeetingServiceImpl.STARTED, ZoomMeetingServiceImpl.statusOf(started.get(0)));
        assertEquals(java.util.Collections.singletonList("Alice"), ZoomMeetingServiceImpl.participantsOf(started.get(0)));
        assertTrue(activity.isFinishing());
    }
}
