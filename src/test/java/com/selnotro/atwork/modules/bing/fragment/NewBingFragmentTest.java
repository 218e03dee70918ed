/*
 * Drives the bing list and new-bing screens under Robolectric against a local AppServer, which is
 * started and signed in as u1 before each test. openFromTheList builds the list, clicks its start
 * button and builds NewBingActivity from the captured intent, so both tests start from the screen
 * the list really opens. The first test fills in receivers through the picker's result, a link
 * through the link dialog, and the text, then polls the server's stored bings. The second test
 * sends without receivers and checks that nothing is stored. BingListActivity controllers are kept
 * in lists and torn down in stopServer before the server stops.
 */
package com.selnotro.atwork.modules.bing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.bing.BingSourceInfo;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserListCache;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.infrastructure.utils.Waits;
import com.selnotro.atwork.modules.bing.activity.BingListActivity;
import com.selnotro.atwork.modules.bing.activity.NewBingActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.oct.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/**
 * The bing list's start button opens the new-bing screen: the receivers picked with the user
 * picker, a link typed in and the text are posted to the server as a bing, and the list opens
 * again. A bing with no receiver is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class NewBingFragmentTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        // API_URL is a static field, so it must point at this test's server before any screen is
        // built; every request the screens make goes there.
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        // Stores the token the server issued for u1 as the signed-in user's token, so the screens
        // act as u1 and the server attributes the bing to that user.
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u1"), "refresh", "u1", AtworkConfig.DOMAIN_ID);
    }

    /** The bing lists opened, destroyed after each test: their receivers live on LocalBroadcastManager until then. */
    private final List<ActivityController<BingListActivity>> lists = new ArrayList<>();

    private BingListActivity openList(Intent intent) {
        // setup() runs create, start and resume; the controller is kept so stopServer can take the
        // list through the rest of its lifecycle.
        lists.add(Robolectric.buildActivity(BingListActivity.class, intent).setup());
        return lists.get(lists.size() - 1).get();
    }

    @After
    public void stopServer() {
        // Each list is paused, stopped and destroyed in lifecycle order, before the server stops,
        // so its broadcast receivers are gone before the next test begins.
        lists.forEach(list -> list.pause().stop().destroy());
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        Waits.waitFor(done, Duration.ofMillis(10));
    }

    private static Object toastText() {
        // The message is read from the toast view's tag, not from a TextView, so these assertions
        // depend on the app storing its text there.
        return ShadowToast.getLatestToast().getView().getTag();
    }

    private Activity openFromTheList() {
        BingListActivity list = openList(BingListActivity.getStartIntent(context, false));
        list.findViewById(R.id.iv_bing_start).performClick();
        // getNextStartedActivity removes the intent from the queue; the new-bing screen is then
        // built from this exact intent so it gets the list's extras.
        Intent start = shadowOf(list).getNextStartedActivity();
        assertEquals(NewBingActivity.class.getName(), start.getComponent().getClassName());
        // The list must pass a BingSourceInfo under DATA_BING_SOURCE_INFO whose source type is
        // USER.
        BingSourceInfo source = start.getParcelableExtra("DATA_BING_SOURCE_INFO");
        assertEquals(SourceType.USER, source.sourceType);
        return Robolectric.buildActivity(NewBingActivity.class, start).setup().get();
    }

    @Test
    public void aBingWithTheChosenReceiversAndALinkIsPosted() throws Exception {
        Activity screen = openFromTheList();

        // the receivers come from the user picker
        screen.findViewById(R.id.rl_receiver).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserSelectActivity.class.getName(), picker.getComponent().getClassName());
        User two = new User();
        two.userId = "u2";
        two.name = "User Two";
        // The picker's result carries an empty Intent; the screen reads the chosen users from
        // UserListCache, so the cache must be filled before receiveResult is called.
        UserListCache.setShowListItems(Collections.singletonList(two));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent());
        assertEquals("User Two", ((TextView) screen.findViewById(R.id.tv_receiver_label)).getText().toString());

        // a link typed in the link dialog joins the bing's items
        screen.findViewById(R.id.iv_link).performClick();
        // Runs the main looper's pending work so the link dialog exists before getLatestDialog is
        // asked for it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog linkDialog = ShadowDialog.getLatestDialog();
        // The input has no known id, so it is found by walking the dialog's view tree.
        findEditText(linkDialog).setText("example.org/plan");
        ((AlertDialog) linkDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the OK click's handling run before the media list's items are counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView media = screen.findViewById(R.id.rv_media);
        // The link is the only item, so the count is exactly 1.
        assertEquals(1, media.getAdapter().getItemCount());

        ((EditText) screen.findViewById(R.id.et_input)).setText("meet at 3");
        screen.findViewById(R.id.title_bar_common_right_text).performClick();
        // The send completes off the main thread, so the test polls until the server has stored a
        // bing; that bing is then the first value in the map.
        waitFor(() -> !server.bings.bings.isEmpty());
        JsonObject bing = server.bings.bings.values().iterator().next();
        assertEquals("u2", bing.getAsJsonArray("member_ids").get(0).getAsString());
        assertEquals("meet at 3", bing.getAsJsonObject("body").get("content").getAsString());
        assertEquals("http://example.org/plan", bing.getAsJsonArray("hyperlinks").get(0).getAsJsonObject().get("url").getAsString());

        // The return to the list starts only after the server answers, so the test waits for a
        // queued start; peek leaves that intent in place for the next assertion.
        waitFor(() -> null != shadowOf(screen).peekNextStartedActivity());
        assertEquals(context.getString(R.string.send_success), toastText());
        assertEquals(BingListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    private static EditText findEditText(Dialog dialog) {
        // Breadth-first walk from the decor view: the queue holds views still to visit, and the
        // first EditText reached in that order is returned.
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(dialog.getWindow().getDecorView());
        while (!views.isEmpty()) {
            android.view.View view = views.poll();
            if (view instanceof EditText) {
                return (EditText) view;
            }
            if (view instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) view).getChildAt(i));
                }
            }
        }
        // The whole tree was visited and no EditText was found.
        throw new AssertionError("no input in the dialog");
    }

    @Test
    public void aBingWithoutReceiversIsRefused() throws Exception {
        Activity screen = openFromTheList();
        // nothing typed: the send button does nothing
        screen.findViewById(R.id.title_bar_common_right_text).performClick();
        ((EditText) screen.findViewById(R.id.et_input)).setText("meet at 3");
        // This second click has text but still no receiver, so it must be refused with the member
        // toast.
        screen.findViewById(R.id.title_bar_common_right_text).performClick();
        assertEquals(context.getString(R.string.bing_member_cannot_be_empty), toastText());
        // Sleeps and then runs the looper, so that a request sent despite the refusal would have
        // time to reach the server before the empty check.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.bings.bings.isEmpty());
        assertTrue(!screen.isFinishing());
    }
}
