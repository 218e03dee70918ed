package com.selnotro.atwork.cordova.plugin.zoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.Taps;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.zoom.impl.ZoomMeetingPageActivity;
import com.selnotro.zoom.impl.ZoomMeetingServiceImpl;
import com.selnotro.zoom.api.model.ResponseMeetingInfo;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaFragmentHost;
import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** A web page reserves a Zoom meeting through the plug-in, and shares one the meeting service holds. */
@RunWith(RobolectricTestRunner.class)
public class ZoomMeetingPluginTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private WebViewActivity screen;
    private ZoomMeetingPlugin plugin;

    @Before
    public void openPage() {
        Taps.forget();
        LoginUserInfo.getInstance().setLoginToken(app, "token", null, "u1", "atwork");
        LoginUserInfo.getInstance().setLoginUserBasic(app, "u1", "atwork", null, "user1", "User One", null, null);
        Intent intent = WebViewActivity.getIntent(app, WebViewControlAction.create().setUrl("https://example.test/app"));
        screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        Fragment page = new Fragment();
        screen.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        plugin = new ZoomMeetingPlugin();
        plugin.initialize(new CordovaFragmentHost(page));
    }

    @Test
    public void aPageReservesAMeeting() throws Exception {
        CallbackContext started = new CallbackContext("start");
        assertTrue(plugin.execute("startMeeting", "[{\"orgCode\":\"org1\",\"topic\":\"Weekly\",\"startTime\":4102444800000,\"endTime\":4102448400000}]", started));

        // The meeting module's page reserves it and answers with its number.
        ShadowActivity.IntentForResult page = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ZoomMeetingPageActivity.class.getName(), page.intent.getComponent().getClassName());
        ActivityController<ZoomMeetingPageActivity> reserve = Robolectric.buildActivity(ZoomMeetingPageActivity.class, page.intent).setup();
        assertEquals(Activity.RESULT_OK, shadowOf(reserve.get()).getResultCode());
        String number = shadowOf(reserve.get()).getResultIntent().getStringExtra(ZoomMeetingPageActivity.MEETING_NUM);
        shadowOf(screen).receiveResult(page.intent, Activity.RESULT_OK, shadowOf(reserve.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(PluginResult.Status.OK, started.getResult().getStatus());
        assertEquals(ZoomMeetingServiceImpl.WAITING, ZoomMeetingServiceImpl.statusOf(number));
    }

    @Test
    public void onlyAMeetingTheServiceHoldsIsShared() throws Exception {
        BeeWorks.getInstance().load("{\"config\":{\"zoom\":{\"url\":\"https://meet.example.test\",\"share\":{\"standard\":true}}}}");
        ResponseMeetingInfo meeting = ZoomMeetingServiceImpl.createMeeting("Daily", null, true, -1, -1);
        CallbackContext shared = new CallbackContext("share");
        plugin.execute("shareMeeting", "[{\"meetingId\":\"" + meeting.getMeetingNum() + "\",\"orgCode\":\"org1\"}]", shared);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PluginResult.Status.OK, shared.getResult().getStatus());

        Taps.forget();
        CallbackContext unknown = new CallbackContext("unknown");
        plugin.execute("shareMeeting", "[{\"meetingId\":\"nope\",\"orgCode\":\"org1\"}]", unknown);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PluginResult.Status.ERROR, unknown.getResult().getStatus());
    }

    @After
    public void forgetConfig() {
        BeeWorks.getInstance().load("{}");
    }
}
