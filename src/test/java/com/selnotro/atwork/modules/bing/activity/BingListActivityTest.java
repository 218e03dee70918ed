/*
 * Runs the bing screens against a local AppServer. Each test starts the server and points
 * AtworkConfig.API_URL at it. It posts bings through BingMessageApi as the signed-in sender, signs
 * in as a recipient, and pulls or receives the bings before opening BingListActivity. Every list
 * goes through openList so it is torn down after the test, and rows are read only after an
 * explicit measure and layout. Waits poll with a 10 ms step, and settle waits for the shared
 * executor to go idle before running the main looper. The tests cover the main screen's entry,
 * confirms in both directions, the tab and sender filters, and paging back to older bings.
 */
package com.selnotro.atwork.modules.bing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selnotro.atwork.api.sdk.bing.BingMessageApi;
import com.selnotro.atwork.api.sdk.bing.requestJson.BingRequestBuilder;
import com.selnotro.atwork.api.sdk.bing.requestJson.BingSenderInfoBuilder;
import com.selnotro.atwork.api.sdk.bing.requestJson.HandleBingRequest;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.infrastructure.utils.Waits;
import com.selnotro.atwork.manager.offline.OfflineMessagePuller;
import com.selnotro.atwork.modules.bing.adapter.BingListAdapter;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.oct.R;
import com.velbevan.db.service.dao.BingMessageDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import common.thread.pool.AppExecutors;
import server.AppServer;

/**
 * The main screen's Bing entry opens the bing list, which shows the bings the server delivered (kept
 * as the offline pull brings them), filters them by tab and sender, and pages back through older
 * ones the server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class BingListActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * A fresh server is started for each test, and tests read its bings store directly to check
     * what it holds.
     */
    private AppServer server;
    private Context context;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        // API_URL is a static field, so every request in the test, from any screen, goes to this
        // server.
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
    }

    /** The bing lists opened, destroyed after each test: their receivers live on LocalBroadcastManager until then. */
    private final List<ActivityController<BingListActivity>> lists = new ArrayList<>();

    private BingListActivity openList(Intent intent) {
        // Controllers are kept rather than bare activities, so that stopServer can pause, stop and
        // destroy each one in order.
        lists.add(Robolectric.buildActivity(BingListActivity.class, intent).setup());
        return lists.get(lists.size() - 1).get();
    }

    @After
    public void stopServer() {
        // The lists are destroyed before the server stops, so no list stays alive into the next
        // test.
        lists.forEach(list -> list.pause().stop().destroy());
        server.stop();
    }

    private void signInAs(String userId) {
        // Each sign-in replaces the stored login, so requests and screens act as whoever signed in
        // last. postBing relies on this by signing in as the sender first.
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn(userId), "refresh", userId, AtworkConfig.DOMAIN_ID);
    }

    private void postBing(String from, String text, String... members) {
        signInAs(from);
        // The text goes into the sender info, and the rows later show it as the bing's content.
        // The member ids become the recipients.
        BingRequestBuilder bing = BingRequestBuilder.create().setSenderId(from).setDomainId(AtworkConfig.DOMAIN_ID).setSenderType("USER")
                .setMemberIds(Arrays.asList(members)).setContentType("BING_TEXT").setTargetType("USER").setTextMode(true)
                .setSenderInfo(BingSenderInfoBuilder.create().setName(from).setText(text));
        // A rejected post fails here instead of surfacing later as an empty list.
        assertTrue(BingMessageApi.postBingRequest(context, bing).isRequestSuccess());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        Waits.waitFor(done, Duration.ofMillis(10));
    }

    /** The loads asked for so far are done and shown (a later pick must not race an earlier load). */
    private static void settle() throws InterruptedException {
        // The cast fails if the executor is not a ThreadPoolExecutor. An active count of 0 means
        // no load is running, and idling the looper afterwards shows what the loads posted.
        waitFor(() -> 0 == ((ThreadPoolExecutor) AppExecutors.getExecutor()).getActiveCount());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int rowsOf(BingListActivity list) {
        RecyclerView rooms = list.findViewById(R.id.rv_bing_list);
        // -1 stands for an adapter that is not set yet, so a wait on a row count keeps polling
        // until the list has one.
        return null == rooms.getAdapter() ? -1 : rooms.getAdapter().getItemCount();
    }

    /** The bings the list shows, by their text. */
    private static List<String> shown(BingListActivity list) {
        List<String> contents = new ArrayList<>();
        // The adapter's data is read rather than the views, so every bing is seen even when only
        // some rows are laid out.
        for (BingRoom room : ((BingListAdapter) ((RecyclerView) list.findViewById(R.id.rv_bing_list)).getAdapter()).getData()) {
            contents.add(room.content);
        }
        return contents;
    }

    private static String contentOfRow(RecyclerView rooms, int row) {
        // Measuring and laying out makes the RecyclerView create its row views. row indexes
        // laid-out children, not adapter positions.
        rooms.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rooms.layout(0, 0, 1080, 1920);
        return ((TextView) rooms.getChildAt(row).findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void theBingEntryOpensTheListOfTheBingsReceived() throws Exception {
        // u1 posts to u2, and signing in as u2 afterwards makes u2 the user who pulls.
        postBing("u1", "meet at 3", "u2");
        signInAs("u2");
        // what the chat connection does once connected: the offline messages are pulled, the bing kept
        assertTrue(OfflineMessagePuller.getInstance().pull(context));

        MainActivity.resetState();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView entries = main.findViewById(R.id.main_flow_entries);
        // measure(0, 0) is UNSPECIFIED in both directions; the 200 px high layout then places the
        // entry views.
        entries.measure(0, 0);
        entries.layout(0, 0, 1080, 200);
        View bingEntry = null;
        // The entry is found by matching its title against the bing string rather than by
        // position. If several entries matched, the last one would win.
        for (int i = 0; i < entries.getChildCount(); i++) {
            TextView title = entries.getChildAt(i).findViewById(R.id.tv_fab_item);
            if (context.getString(R.string.bing).contentEquals(title.getText())) {
                bingEntry = entries.getChildAt(i);
            }
        }
        assertNotNull("no Bing entry above the chat list", bingEntry);
        bingEntry.performClick();
        // The wait polls peekNextStartedActivity, which leaves the intent queued, so
        // getNextStartedActivity below still finds it.
        waitFor(() -> null != shadowOf(main).peekNextStartedActivity());
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(BingListActivity.class.getName(), opened.getComponent().getClassName());
        // the unread bing makes the list open on its New tab
        assertTrue(opened.getBooleanExtra("DATA_BING_HAS_UNREAD", false));

        BingListActivity list = openList(opened);
        // The row count is polled because the list may fill after setup returns.
        waitFor(() -> 1 == rowsOf(list));
        // A visible line_select_new_bing marks New as the selected tab, the tab the unread extra
        // asked for.
        assertEquals(View.VISIBLE, list.findViewById(R.id.line_select_new_bing).getVisibility());
        RecyclerView rooms = list.findViewById(R.id.rv_bing_list);
        assertEquals("meet at 3", contentOfRow(rooms, 0));

        // a tap on the row opens the bing
        View row = rooms.getChildAt(0);
        // The tap aims at the row's centre, using its left and top within the RecyclerView.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down event and an up event 10 ms apart at one point are sent to the RecyclerView
        // itself. The tap therefore passes through the list's touch handling instead of calling a
        // click listener directly.
        rooms.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rooms.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(BingDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The expected id is read back from the stored bing, the only one saved in this test, and
        // the tap must carry it in DATA_BING_ROOM_ID.
        String bingId = BingMessageDao.getInstance().getAllMessages(context).get(0).mBingId;
        assertEquals(bingId, detail.getStringExtra("DATA_BING_ROOM_ID"));
    }

    /** The user's device pulls its bings, opens the list (on its New tab or not) and taps the one bing there. */
    private BingDetailActivity openTheBing(boolean hasUnread) throws InterruptedException {
        // The pull runs as whoever is signed in, so callers sign in as the recipient first.
        assertTrue(OfflineMessagePuller.getInstance().pull(context));
        BingListActivity list = openList(BingListActivity.getStartIntent(context, hasUnread));
        waitFor(() -> 1 == rowsOf(list));
        RecyclerView rooms = list.findViewById(R.id.rv_bing_list);
        // The result is ignored; the call only supplies the measure and layout that create the row
        // views.
        contentOfRow(rooms, 0);
        View row = rooms.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // Here x is half the row's width without adding its left, which is the same point as long
        // as rows start at the list's left edge.
        rooms.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0));
        rooms.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0));
        // The detail screen is built and set up from the intent the tap started, so it runs its
        // own loads.
        return Robolectric.buildActivity(BingDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    @Test
    public void anOpenedBingCountsTheUsersConfirm() throws Exception {
        // There are two recipients, so after u-alice confirms, one is left unconfirmed.
        postBing("u-bob", "lunch at noon", "u-alice", "u-carol");
        signInAs("u-alice");
        // opening the bing confirms it: the server holds u-alice's confirmation and the screen counts only u-carol
        BingDetailActivity detail = openTheBing(true);
        TextView confirms = detail.findViewById(R.id.tv_unread);
        // The count text is polled because it changes only after the detail's loads finish.
        waitFor(() -> "1 not confirmed".contentEquals(confirms.getText()));
        assertEquals("1 not confirmed", confirms.getText().toString());
        // The server's stored bing is read directly. Its confirmed_ids must name u-alice, which
        // shows the confirm reached the server and was not only counted on screen.
        assertTrue(server.bings.bings.values().iterator().next().getAsJsonArray("confirmed_ids").toString().contains("u-alice"));
        // the bing's header spans the screen
        RecyclerView replies = detail.findViewById(R.id.rv_reply);
        // Child 0 of rv_reply is compared with the list's own width.
        assertEquals(replies.getWidth(), replies.getChildAt(0).getWidth());
    }

    @Test
    public void aColleaguesConfirmReachesTheBingsSender() throws Exception {
        postBing("u-nina", "lunch at noon", "u-omar", "u-paul");
        signInAs("u-omar");
        HandleBingRequest confirm = new HandleBingRequest();
        // The server holds only the one bing posted above, so the first key is its id.
        confirm.bingId = server.bings.bings.keySet().iterator().next();
        // A HandleBingRequest with only the bing id set is sent as u-omar, the user signed in at
        // this point.
        assertTrue(BingMessageApi.sendBingRequest(context, confirm).isRequestSuccess());

        signInAs("u-nina");
        // the detail loads Omar's confirm from the bing's conversation and counts only Paul
        BingDetailActivity detail = openTheBing(false);
        TextView confirms = detail.findViewById(R.id.tv_unread);
        waitFor(() -> "1 not confirmed".contentEquals(confirms.getText()));
        confirms.performClick();
        // Tapping the count starts the read and unread screen, which is built from that started
        // intent.
        BingReadUnreadActivity readUnread = Robolectric.buildActivity(BingReadUnreadActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        TextView read = readUnread.findViewById(R.id.tv_read);
        // Confirmed (1) counts u-omar alone.
        waitFor(() -> "Confirmed (1)".contentEquals(read.getText()));

        // the confirm is kept: the list opened again counts it
        BingListActivity again = openList(BingListActivity.getStartIntent(context, false));
        waitFor(() -> 1 == rowsOf(again));
        contentOfRow(again.findViewById(R.id.rv_bing_list), 0);
        // After the row is laid out, the first tv_confirm_info found in the screen belongs to row
        // 0.
        assertEquals("1 not confirmed", ((TextView) again.findViewById(R.id.tv_confirm_info)).getText().toString());
    }

    @Test
    public void theSenderFilterShowsTheBingsSentOrReceived() throws Exception {
        // u1 sends to u2 and then u2 sends to u3. The pull runs as u2, the last user signed in,
        // who holds one bing sent and one received.
        postBing("u1", "from u1", "u2");
        postBing("u2", "from u2", "u3");
        assertTrue(OfflineMessagePuller.getInstance().pull(context));

        BingListActivity list = openList(BingListActivity.getStartIntent(context, false));
        // Both bings show at first, under All with no sender filter.
        waitFor(() -> 2 == rowsOf(list));

        // the first tap on All keeps the tab, the second drops the sender filter under it
        View all = list.findViewById(R.id.select_all);
        all.performClick();
        all.performClick();
        // Waits for the loads both taps started before the popup is read.
        settle();
        // The latest popup the application shadow saw is the sender menu opened by the second tap.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup rows = (LinearLayout) popup.getContentView();
        // Row 0 of the popup is from_sending, and row 1, used later, is from_receiving.
        assertEquals(context.getString(R.string.from_sending), ((TextView) rows.getChildAt(0)).getText().toString());
        rows.getChildAt(0).performClick();
        // from_sending keeps only the bing u2 sent.
        waitFor(() -> shown(list).equals(Collections.singletonList("from u2")));
        // The All tab's label takes the text of the filter just picked.
        assertEquals(context.getString(R.string.from_sending), ((TextView) list.findViewById(R.id.tv_select_all)).getText().toString());

        // New holds the bings not confirmed yet, whoever sent them: the one received
        list.findViewById(R.id.select_new_bing).performClick();
        waitFor(() -> shown(list).equals(Collections.singletonList("from u1")));
        // back on All, its sender filter is the one last picked there
        all.performClick();
        waitFor(() -> shown(list).equals(Collections.singletonList("from u2")));
        all.performClick();
        settle();
        PopupWindow again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) again.getContentView()).getChildAt(1).performClick();
        // Child 1 of the reopened popup, picked just before, is the receiving filter, which keeps
        // only the bing u2 received.
        waitFor(() -> shown(list).equals(Collections.singletonList("from u1")));
        assertEquals(context.getString(R.string.from_receiving), ((TextView) list.findViewById(R.id.tv_select_all)).getText().toString());
    }

    /** A bing from u1 to u2 as the server delivers it, at the given time. */
    private static JsonObject bing(int number, long time) {
        // Builds a delivered bing by hand: a delivery envelope with id, time and parties, and a
        // BING_TEXT body whose bing_id and content come from number.
        JsonObject body = new JsonObject();
        body.addProperty("body_type", "BING_TEXT");
        body.addProperty("bing_id", "b" + number);
        body.addProperty("content", "bing " + number);
        JsonArray members = new JsonArray();
        members.add("u2");
        body.add("member_ids", members);
        JsonObject message = new JsonObject();
        message.addProperty("delivery_id", "d" + number);
        // delivery_time is the field the offline fetch below filters on.
        message.addProperty("delivery_time", time);
        message.addProperty("from", "u1");
        message.addProperty("from_type", "USER");
        message.addProperty("to", "u2");
        message.addProperty("to_type", "USER");
        message.add("body", body);
        return message;
    }

    @Test
    public void scrollingToTheEndPagesBackThroughTheBingsTheServerHolds() throws Exception {
        // Delivery times start 100 s in the past, so all thirty, spaced 1 s apart up to start plus
        // 29 s, lie before now.
        long start = System.currentTimeMillis() - 100_000;
        for (int i = 0; i < 30; i++) {
            // Bing i is delivered at start plus i seconds, so bing 0 is the oldest and bing 29 the
            // newest.
            server.bings.deliver(bing(i, start + i * 1000L));
        }
        signInAs("u2");
        // this device holds only the newest twelve
        for (com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage message : BingMessageApi.fetchOfflineMessages(context, start + 18_000, 0, 50).messages) {
            com.selnotro.atwork.modules.bing.service.BingService.getInstance().receive(context,
                    (com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage) message);
        }

        BingListActivity list = openList(BingListActivity.getStartIntent(context, false));
        waitFor(() -> 12 == rowsOf(list));
        RecyclerView rooms = list.findViewById(R.id.rv_bing_list);
        rooms.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        rooms.layout(0, 0, 480, 600);
        // Idling after the layout runs whatever the list posted during layout before the scroll
        // starts.
        shadowOf(Looper.getMainLooper()).idle();

        // the end of the list asks for the bings up to the oldest shown: the eighteen older ones come and are kept
        rooms.scrollBy(0, 100_000);
        waitFor(() -> 30 == rowsOf(list));
        // 12 held plus 18 fetched gives 30 both in the list and in BingMessageDao, so the older
        // page is stored and not only shown.
        assertEquals(30, BingMessageDao.getInstance().getAllMessages(context).size());
    }
}
