package com.selnotro.atwork.modules.bing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selnotro.atwork.api.sdk.bing.BingMessageApi;
import com.selnotro.atwork.api.sdk.bing.requestJson.BingRequestBuilder;
import com.selnotro.atwork.api.sdk.bing.requestJson.BingSenderInfoBuilder;
import com.selnotro.atwork.contact.adapter.SearchPagerAdapter;
import com.selnotro.atwork.infrastructure.model.bing.BingWithContactSearch;
import com.selnotro.atwork.infrastructure.model.bing.SearchBingItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.infrastructure.utils.Waits;
import com.selnotro.atwork.manager.offline.OfflineMessagePuller;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.bing.activity.BingListActivity;
import com.selnotro.atwork.modules.bing.activity.BingMessageListActivity;
import com.selnotro.atwork.modules.contact.component.BingSearchListItemView;
import com.selnotro.atwork.oct.R;
import com.velbevan.db.service.dao.UserDbService;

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
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/**
 * The bing list's search: a keyword typed finds the senders whose name holds it (with all their
 * bings) and the bings that hold it; a bing found
 * opens the bing, a sender opens the list of their bings.
 */
@RunWith(RobolectricTestRunner.class)
public class BingSearchFragment2Test {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    private Context context;

    @Before
    public void receiveBings() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        signInAs("u1");
        for (String text : new String[]{"the quarterly plan", "lunch at noon"}) {
            BingRequestBuilder bing = BingRequestBuilder.create().setSenderId("u1").setDomainId(AtworkConfig.DOMAIN_ID).setSenderType("USER")
                    .setMemberIds(Arrays.asList("u2")).setContentType("BING_TEXT").setTargetType("USER").setTextMode(true)
                    .setSenderInfo(BingSenderInfoBuilder.create().setName("User One").setText(text));
            assertTrue(BingMessageApi.postBingRequest(context, bing).isRequestSuccess());
        }
        signInAs("u2");
        // the sender as this device knows them
        User sender = new User();
        sender.userId = "u1";
        sender.domainId = AtworkConfig.DOMAIN_ID;
        sender.name = "the plan team";
        UserDbService.getInstance().saveUser(sender);
        assertTrue(OfflineMessagePuller.getInstance().pull(context));
    }

    /** The bing lists opened, destroyed after each test: their receivers live on LocalBroadcastManager until then. */
    private final List<ActivityController<BingListActivity>> lists = new ArrayList<>();

    private BingListActivity openList(Intent intent) {
        lists.add(Robolectric.buildActivity(BingListActivity.class, intent).setup());
        return lists.get(lists.size() - 1).get();
    }

    @After
    public void stopServer() {
        lists.forEach(list -> list.pause().stop().destroy());
        server.stop();
    }

    private void signInAs(String userId) {
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn(userId), "refresh", userId, AtworkConfig.DOMAIN_ID);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        Waits.waitFor(done, Duration.ofMillis(20));
    }

    @Test
    public void aKeywordFindsTheBingsAndTheirSenders() throws Exception {
        BingListActivity list = openList(BingListActivity.getStartIntent(context, false));
        list.findViewById(R.id.iv_bing_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment listFragment = list.getSupportFragmentManager().findFragmentById(android.R.id.content);
        BingSearchFragment2 search = (BingSearchFragment2) listFragment.getChildFragmentManager().findFragmentByTag("bingSearch");
        View root = search.getView();

        ((EditText) root.findViewById(R.id.et_search_content)).setText("plan");
        ViewPager pager = root.findViewById(R.id.vp_search_result);
        SearchPagerAdapter results = (SearchPagerAdapter) pager.getAdapter();
        // the pages: all, senders, bings
        waitFor(() -> 1 == results.getItemsAt(2).size() && 1 == results.getItemsAt(1).size());
        // the results show a moment after they come
        waitFor(() -> View.VISIBLE == root.findViewById(R.id.rl_search_result).getVisibility());
        SearchBingItem found = (SearchBingItem) results.getItemsAt(2).get(0);
        assertEquals("the quarterly plan", ((com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage) found.bingMessage).mContent);
        BingWithContactSearch sender = (BingWithContactSearch) results.getItemsAt(1).get(0);
        assertEquals("u1", sender.getId());

        // the bing found opens the bing
        pager.setCurrentItem(2);
        layOut(root);
        rowShowing(pager, "the quarterly plan").performClick();
        waitFor(() -> null != shadowOf(list).peekNextStartedActivity());
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(BingDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(found.getBingId(), opened.getStringExtra("DATA_BING_ROOM_ID"));

        // a sender opens the list of their bings
        pager.setCurrentItem(1);
        layOut(root);
        rowShowing(pager, context.getString(R.string.search_bing_with_contact_tip, sender.count)).performClick();
        Intent senderBings = shadowOf(list).getNextStartedActivity();
        assertEquals(BingMessageListActivity.class.getName(), senderBings.getComponent().getClassName());
        BingMessageListActivity bings = Robolectric.buildActivity(BingMessageListActivity.class, senderBings).setup().get();
        ListView listed = bings.findViewById(R.id.search_list_view);
        waitFor(() -> null != listed.getAdapter() && 2 == listed.getAdapter().getCount());
    }

    private static void layOut(View root) {
        View window = root.getRootView();
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
    }

    /** The result row (of any page the pager holds) with a text that shows this. */
    private static View rowShowing(View view, String text) {
        if (view instanceof BingSearchListItemView && null != textIn(view, text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = rowShowing(((ViewGroup) view).getChildAt(i), text);
                if (null != row) {
                    return row;
                }
            }
        }
        return null;
    }

    private static View textIn(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = textIn(((ViewGroup) view).getChildAt(i), text);
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }
}
