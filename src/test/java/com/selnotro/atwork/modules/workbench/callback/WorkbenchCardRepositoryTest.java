/*
 * Runs the WorkbenchCardRepository singleton against a local AppServer that holds one org with a
 * workbench "Home" and two cards. The load helper turns the repository's asynchronous
 * queryWorkbench callback into a blocking call that returns the result, or null on error. One test
 * checks the loaded card order and the admin flags. The other checks that a failed load caches
 * nothing and that adding a card through handleWorkbenchCard reorders both the server's
 * definitions and the loaded data. Setup clears cached data because the singleton keeps it across
 * tests.
 */
package com.selnotro.atwork.modules.workbench.callback;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonElement;
import com.selnotro.atwork.api.sdk.ApiCallback;
import com.selnotro.atwork.api.sdk.ApiCallback3;
import com.selnotro.atwork.api.sdk.workbench.model.request.WorkbenchCardHandleRequest;
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/** The workbench admin's card repository against the server's workbenches. */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchCardRepositoryTest {

    private AppServer server;
    private Context context;
    /**
     * Server-assigned ids, kept to build the expected card list.
     */
    private long workbenchId;
    private long news;
    private long list;

    /**
     * LIST_0 is added with sort 2 before NEWS_0 with sort 1. The loaded order must therefore come
     * from the sort values, not from insertion order.
     */
    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.LoginToken token = new LoginUserInfo.LoginToken();
        token.userId = "u1";
        token.accessToken = server.signIn("u1");
        LoginUserInfo.getInstance().setLoginToken(context, token);
        server.orgs.add("org1", "Org One", "d1");
        server.orgs.join("org1", "u1");
        workbenchId = server.workbenches.addWorkbench("org1", "Home");
        list = server.workbenches.addCard("org1", workbenchId, "LIST_0", "Tasks", 2);
        news = server.workbenches.addCard("org1", workbenchId, "NEWS_0", "News", 1);
        // Clears whatever a previous test loaded into the singleton's cache.
        WorkbenchCardRepository.INSTANCE.clearCachedData();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private WorkbenchQueryResult load(String id) throws InterruptedException {
        // A single-slot array lets the anonymous callback write the answer. It holds the result,
        // or the Integer error code on failure.
        Object[] answer = {null};
        WorkbenchCardRepository.INSTANCE.queryWorkbench(context, "org1", id, new ApiCallback3<WorkbenchQueryResult>() {
            @Override
            public void onSuccess(WorkbenchQueryResult result) {
                answer[0] = result;
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                answer[0] = errorCode;
            }
        });
        // Blocks until either callback has fired.
        waitFor(() -> answer[0] != null);
        // An error code yields null, which the tests use as the failure signal.
        return answer[0] instanceof WorkbenchQueryResult ? (WorkbenchQueryResult) answer[0] : null;
    }

    @Test
    public void loadsTheWorkbenchsCardsInSortOrderForTheAdmin() throws Exception {
        WorkbenchQueryResult result = load(String.valueOf(workbenchId));

        List<String> cards = new ArrayList<>();
        for (WorkbenchCard card : result.data.getCardList()) {
            // Each card is read as "TYPE:widgetId", for example "NEWS_0:" followed by the news
            // card's id.
            cards.add(card.getCardType() + ":" + card.getWidgetId());
            assertTrue(card.isAdminMode());
            // A card without its own source reads the default for its type.
            assertTrue(card.hasRequestUrl());
        }
        // NEWS_0 (sort 1) comes before LIST_0 (sort 2).
        assertEquals("[NEWS_0:" + news + ", LIST_0:" + list + "]", cards.toString());
        // A successful load leaves the workbench in the repository's cache.
        assertEquals(workbenchId, WorkbenchCardRepository.INSTANCE.getCachedWorkbenchData().getId());
    }

    @Test
    public void aMissingWorkbenchFailsAndANewCardGoesFirst() throws Exception {
        // No workbench has id 999, so the load fails and nothing is cached.
        assertNull(load("999"));
        assertNull(WorkbenchCardRepository.INSTANCE.getCachedWorkbenchData());

        WorkbenchQueryResult loaded = load(String.valueOf(workbenchId));
        Object[] answer = {null};
        // Adds a SHORTCUT_0 card named "Links", for the ANDROID platform in domain d1, to the
        // workbench just loaded.
        WorkbenchCardRepository.INSTANCE.handleWorkbenchCard(context, "org1",
                new WorkbenchCardHandleRequest("d1", "SHORTCUT_0", "Links", null, null, java.util.Arrays.asList("ANDROID"), null),
                loaded.getWorkbenchData(), new ApiCallback<Object>() {
                    @Override
                    public void onSuccess() {
                        answer[0] = "added";
                    }

                    @Override
                    public void networkFail(int errorCode, String errorMsg) {
                        answer[0] = errorCode;
                    }
                });
        // Waits for either success or a network failure.
        waitFor(() -> answer[0] != null);

        assertEquals("added", answer[0]);
        List<String> sorts = new ArrayList<>();
        for (JsonElement definition : server.workbenches.definitions("org1", workbenchId)) {
            sorts.add(definition.getAsJsonObject().get("type").getAsString() + "=" + definition.getAsJsonObject().get("sort").getAsInt());
        }
        // The new card takes sort 1 and the existing cards each move down by one: NEWS_0 from 1 to
        // 2, LIST_0 from 2 to 3.
        assertEquals("[SHORTCUT_0=1, NEWS_0=2, LIST_0=3]", sorts.toString());
        // The loaded workbench data is updated in place and now holds three card details.
        assertEquals(3, loaded.getWorkbenchData().getCardDetailList().size());
    }
}
