package com.selnotro.atwork.menuactions;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.bing.BingSourceInfo;
import com.selnotro.atwork.infrastructure.model.user.UserListCache;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.manager.voip.meeting.VoipMeetingManager;
import com.selnotro.atwork.modules.aboutatwork.activity.AboutAtWorkActivity;
import com.selnotro.atwork.modules.aboutatwork.activity.FeedbackActivity;
import com.selnotro.atwork.modules.aboutme.activity.MyAccountActivity;
import com.selnotro.atwork.modules.bing.activity.NewBingActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.group.module.UserSelectControlAction;
import com.selnotro.atwork.modules.qrcode.activity.QrcodeScanActivity;
import com.selnotro.atwork.myaccount.ui.MyAccountFragment;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.route.model.RouteParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/** The routes a robot instruction (a w6s:// link) opens, as the menu's dispatcher runs them. */
@RunWith(RobolectricTestRunner.class)
public class MenuRoutesTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        server.users.add("u1", "user1", "User One", "atwork");
        // LoginUserLoader keeps the loaded login user between calls, so it is cleared here and
        // again in stopServer.
        LoginUserLoader.clear();
    }

    @After
    public void stopServer() {
        server.stop();
        LoginUserLoader.clear();
    }

    private static RouteParams link(String url) {
        return RouteParams.builder().withUri(Uri.parse(url)).build();
    }

    @Test
    public void qrcodeRouteOpensTheScannerUnlessAMeetingRuns() {
        // The scanner route is tested with camera permission already granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new QrcodeRoute(link("w6s://qrcode")).open(activity);
        assertEquals(QrcodeScanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The meeting state is static, so the finally block sets it back to IDLE for the tests
        // that follow.
        VoipMeetingManager.setMeetingState(VoipMeetingManager.MeetingState.IN_MEETING);
        try {
            new QrcodeRoute(link("w6s://qrcode")).open(activity);
            // The toast is shown by work posted to the main looper, so the looper is run before
            // looking for it.
            ShadowLooper.idleMainLooper();
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
            // The toast uses a custom view, and its message is read from the toast_desc text view.
            TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_desc);
            assertEquals(app.getString(R.string.alert_is_handling_voip_meeting_click_voip), toast.getText().toString());
        } finally {
            VoipMeetingManager.setMeetingState(VoipMeetingManager.MeetingState.IDLE);
        }
    }

    @Test
    public void mainTabRouteAsksTheMainScreenForTheTabAndCloses() {
        List<String> tabs = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records the tab id carried by each TAB_ROUTE_NOTICE broadcast.
                tabs.add(intent.getStringExtra("TAB_ROUTE_TAB_ID"));
            }
        }, new IntentFilter("TAB_ROUTE_NOTICE"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The tabSelect query value, "contact", becomes the requested tab id.
        new MainTabRoute(link("w6s://main?tabSelect=contact")).routeToTab(activity);
        // Local broadcasts are delivered through the main looper, so it has to run before the list
        // is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("contact"), tabs);
        // After sending the request, the route finishes the activity that ran it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutActionOpensTheAboutPageUnderItsTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AboutAction(link("w6s://aboutApp")).execute2(activity);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(app.getString(R.string.about), about.getStringExtra("aboutName"));
        // The about page is built from the intent the action started, to check that it shows the
        // aboutName extra.
        Activity page = Robolectric.buildActivity(AboutAtWorkActivity.class, about).setup().get();
        // The title is taken to be the first child of the first view under the content root.
        ViewGroup content = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.about), ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void feedbackRowOfTheMeTabOpensTheFeedbackPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This action runs without any route parameters, so null is passed.
        new FeedbackAction(null).execute2(activity);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bingRouteOpensANewBingOfTheUsersOwn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new BingAction(link("w6s://bing")).execute2(activity);
        Intent bing = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewBingActivity.class.getName(), bing.getComponent().getClassName());
        BingSourceInfo source = bing.getParcelableExtra("DATA_BING_SOURCE_INFO");
        // A bing opened from this route is marked as coming from the user, not from a group.
        assertEquals(SourceType.USER, source.sourceType);
    }

    @Test
    public void userRouteOpensTheUsersOwnProfile() {
        // The account route needs a logged-in user, so a login token for u1 is stored first.
        LoginUserInfo.getInstance().setLoginToken(app, server.signIn("u1"), null, "u1", "atwork");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new MyAccountRoute(link("w6s://user")).open(activity);
        Intent account = shadowOf(activity).getNextStartedActivity();
        MyAccountActivity screen = Robolectric.buildActivity(MyAccountActivity.class, account).setup().get();
        // MyAccountActivity shows its content through MyAccountFragment placed in the content
        // container.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof MyAccountFragment);
    }

    @Test
    public void discussionRouteOpensTheSelectorWithTheLoginUserOnlyOnceLoaded() throws Exception {
        LoginUserInfo.getInstance().setLoginToken(app, server.signIn("u1"), null, "u1", "atwork");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The selector opens only after the login user has loaded in the background, so the test
        // polls for it below.
        new UserSelectAction(link("w6s://discussion")).selectUsers(activity);
        // peek leaves the intent in the queue, so the get on the next line can still take it.
        waitFor(() -> null != shadowOf(activity).peekNextStartedActivityForResult());
        ShadowActivity.IntentForResult selector = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UserSelectActivity.class.getName(), selector.intent.getComponent().getClassName());
        // The selector is started for a result with request code 10001.
        assertEquals(10001, selector.requestCode);
        UserSelectControlAction action = selector.intent.getParcelableExtra(UserSelectActivity.DATA_USER_SELECT_PARAMS);
        assertEquals(UserSelectActivity.SelectAction.DISCUSSION, action.getSelectAction());
        // The selection list is a static cache, and the login user comes first in it.
        assertEquals("u1", UserListCache.getShowListItems().get(0).getId());

        // A login user the server doesn't know opens nothing.
        LoginUserLoader.clear();
        LoginUserInfo.getInstance().setLoginToken(app, server.signIn("u9"), null, "u9", "atwork");
        new UserSelectAction(link("w6s://discussion")).selectUsers(activity);
        // There is no event to wait for, so the test runs the main looper for about a second (50
        // rounds of 20 ms) to let the load finish before checking that nothing opened.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
