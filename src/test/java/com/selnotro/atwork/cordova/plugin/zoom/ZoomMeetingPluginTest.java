/*
 * Calls the Zoom plug-in from a web page to reserve, share, join and invite to meetings. Setup
 * calls Taps.forget and stores a login token and basic profile for u1 with the display name User
 * One, which joins later show. It then opens the screen and fetches the plug-in. Meetings are
 * created and ended directly on ZoomMeetingServiceImpl, and the tests then query its static status
 * and participant lists. Teardown loads an empty BeeWorks config so the zoom config loaded by some
 * tests does not reach the next.
 */
package com.selnotro.atwork.cordova.plugin.zoom;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.infrastructure.utils.Taps;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity;
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction;
import com.selnotro.atwork.modules.group.module.TransferMessageMode;
import com.selnotro.zoom.impl.ZoomMeetingPageActivity;
import com.selnotro.zoom.impl.ZoomMeetingServiceImpl;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage;
import com.selnotro.zoom.api.model.ResponseMeetingInfo;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A web page reserves, joins, invites to and shares Zoom meetings through the plug-in. */
@RunWith(RobolectricTestRunner.class)
public class ZoomMeetingPluginTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private final Application app = RuntimeEnvironment.getApplication();
    private WebViewActivity screen;
    private ZoomMeetingPlugin plugin;

    @Before
    public void openPage() {
        Taps.forget();
        LoginUserInfo.getInstance().setLoginToken(app, "token", null, "u1", "atwork");
        // User One set here is the name later expected in the meeting's participants.
        LoginUserInfo.getInstance().setLoginUserBasic(app, "u1", "atwork", null, "user1", "User One", null, null);
        Intent intent = WebViewActivity.getIntent(app, WebViewControlAction.create().setUrl("https://example.test/app"));
        screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        plugin = (ZoomMeetingPlugin) ((WebViewActivity.PageFragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.content)).getPlugin("ZoomMeetingPlugin");
    }

    @Test
    public void aPageReservesAMeeting() throws Exception {
        CallbackContext started = new CallbackContext("start");
        // Start and end times are epoch milliseconds one hour apart: 4102448400000 minus
        // 4102444800000 is 3600000.
        assertTrue(plugin.execute("startMeeting", "[{\"orgCode\":\"org1\",\"topic\":\"Weekly\",\"startTime\":4102444800000,\"endTime\":4102448400000}]", started));

        // The meeting module's page reserves it and answers with its number.
        ShadowActivity.IntentForResult page = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ZoomMeetingPageActivity.class.getName(), page.intent.getComponent().getClassName());
        // Running the meeting page itself reserves the meeting and sets RESULT_OK. Its result
        // intent carries the meeting number.
        ActivityController<ZoomMeetingPageActivity> reserve = Robolectric.buildActivity(ZoomMeetingPageActivity.class, page.intent).setup();
        assertEquals(Activity.RESULT_OK, shadowOf(reserve.get()).getResultCode());
        String number = shadowOf(reserve.get()).getResultIntent().getStringExtra(ZoomMeetingPageActivity.MEETING_NUM);
        // Passing that result back to the web screen, then idling, lets the plug-in answer
        // startMeeting.
        shadowOf(screen).receiveResult(page.intent, Activity.RESULT_OK, shadowOf(reserve.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(PluginResult.Status.OK, started.getResult().getStatus());
        // The reserved meeting is held by the service with status WAITING.
        assertEquals(ZoomMeetingServiceImpl.WAITING, ZoomMeetingServiceImpl.statusOf(number));
    }

    @Test
    public void onlyAMeetingTheServiceHoldsIsShared() throws Exception {
        // Loads a zoom config with standard sharing before sharing a meeting the service created.
        BeeWorks.getInstance().load("{\"config\":{\"zoom\":{\"url\":\"https://meet.example.test\",\"share\":{\"standard\":true}}}}");
        ResponseMeetingInfo meeting = ZoomMeetingServiceImpl.createMeeting("Daily", null, true, -1, -1);
        CallbackContext shared = new CallbackContext("share");
        plugin.execute("shareMeeting", "[{\"meetingId\":\"" + meeting.getMeetingNum() + "\",\"orgCode\":\"org1\"}]", shared);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PluginResult.Status.OK, shared.getResult().getStatus());

        Taps.forget();
        CallbackContext unknown = new CallbackContext("unknown");
        // An id the service does not hold is answered with ERROR.
        plugin.execute("shareMeeting", "[{\"meetingId\":\"nope\",\"orgCode\":\"org1\"}]", unknown);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PluginResult.Status.ERROR, unknown.getResult().getStatus());
    }

    @Test
    public void anActionThePluginLacksLeavesItAnsweringTheNext() throws Exception {
        // The unknown action returns false, and the share that follows is still answered OK.
        assertFalse(plugin.execute("noSuchAction", "[]", new CallbackContext("unknown")));
        BeeWorks.getInstance().load("{\"config\":{\"zoom\":{\"url\":\"https://meet.example.test\",\"share\":{\"standard\":true}}}}");
        String number = ZoomMeetingServiceImpl.createMeeting("Daily", null, true, -1, -1).getMeetingNum();
        Taps.forget();
        CallbackContext shared = new CallbackContext("share");
        plugin.execute("shareMeeting", "[{\"meetingId\":\"" + number + "\",\"orgCode\":\"org1\"}]", shared);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shared.isFinished());
        assertEquals(PluginResult.Status.OK, shared.getResult().getStatus());
    }

    @Test
    public void aPageJoinsAnOpenMeetingByItsNumberOnly() throws Exception {
        // Granting storage, camera and audio lets the join go ahead without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        String number = ZoomMeetingServiceImpl.createMeeting("Review", null, false, -1, -1).getMeetingNum();
        CallbackContext joined = new CallbackContext("join");
        assertTrue(plugin.execute("joinMeeting", "[{\"org_code\":\"org1\",\"meeting_no\":\"" + number + "\"}]", joined));
        waitFor(joined::isFinished);
        assertEquals(PluginResult.Status.OK, joined.getResult().getStatus());
        assertTrue(ZoomMeetingServiceImpl.participantsOf(number).contains("User One"));

        String ended = ZoomMeetingServiceImpl.createMeeting("Done", null, true, -1, -1).getMeetingNum();
        // Ending the meeting first makes the next join fail.
        ZoomMeetingServiceImpl.endMeeting(ended);
        Taps.forget();
        CallbackContext refused = new CallbackContext("refused");
        // Keeps the current dialog so the wait can tell when a new loading dialog has appeared and
        // closed.
        Dialog shownBefore = ShadowDialog.getLatestDialog();
        plugin.execute("joinMeeting", "[{\"org_code\":\"org1\",\"meeting_no\":\"" + ended + "\"}]", refused);
        // The join shows its loading until the meeting service answers.
        waitFor(() -> ShadowDialog.getLatestDialog() != shownBefore && !ShadowDialog.getLatestDialog().isShowing());
        assertNotSame(shownBefore, ShadowDialog.getLatestDialog());
        assertEquals(PluginResult.Status.ERROR, refused.getResult().getStatus());
        // The refused join does not add User One to the ended meeting.
        assertFalse(ZoomMeetingServiceImpl.participantsOf(ended).contains("User One"));
    }

    @Test
    public void anInviteWithItsSenderOpensTheTransferScreenWithTheMeetingsCard() throws Exception {
        String number = ZoomMeetingServiceImpl.createMeeting("Planning", null, false, -1, -1).getMeetingNum();
        // Without senderId and senderName the invite starts no screen.
        plugin.execute("inviteMeeting", "[{\"meetingId\":\"" + number + "\",\"orgCode\":\"org1\"}]", new CallbackContext("nobody"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());

        Taps.forget();
        plugin.execute("inviteMeeting", "[{\"senderId\":\"u1\",\"senderName\":\"User One\",\"meetingId\":\"" + number
                + "\",\"orgCode\":\"org1\"}]", new CallbackContext("invite"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent transfer = shadowOf(screen).getNextStartedActivity();
        assertEquals(TransferMessageActivity.class.getName(), transfer.getComponent().getClassName());
        // The transfer screen's control action holds SEND mode and a MeetingTemplateMessage
        // carrying the meeting number.
        TransferMessageControlAction action = transfer.getParcelableExtra(TransferMessageActivity.DATA_TRANSFER_MESSAGE_CONTROL_ACTION);
        assertEquals(TransferMessageMode.SEND, action.getSendMode());
        assertEquals(number, ((MeetingTemplateMessage) action.getSendMessageList().get(0)).meetingNum);
    }

    @After
    public void forgetConfig() {
        // Resets BeeWorks so the zoom config does not carry into later tests.
        BeeWorks.getInstance().load("{}");
    }
}
