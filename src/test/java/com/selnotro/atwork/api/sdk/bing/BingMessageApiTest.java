/*
 * Tests BingMessageApi against an AppServer. It sends a bing, fetches it as the receiver's offline
 * message, confirms it, is refused as a non-member, and loads a bing's messages from a given time
 * on. signInAs switches the current user by storing a fresh server-issued token, so each call acts
 * as whoever signed in last.
 */
package com.selnotro.atwork.api.sdk.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.selnotro.atwork.api.sdk.bing.requestJson.BingRequestBuilder;
import com.selnotro.atwork.api.sdk.bing.requestJson.BingSenderInfoBuilder;
import com.selnotro.atwork.api.sdk.bing.requestJson.HandleBingRequest;
import com.selnotro.atwork.api.sdk.message.model.NetOfflineResult;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.model.chat.BingConfirmChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import server.AppServer;

/**
 * A bing sent to a member reaches them as an offline message and is confirmed by them; a bing's
 * messages are loaded from a time on.
 */
@RunWith(RobolectricTestRunner.class)
public class BingMessageApiTest {

    private AppServer server;
    private Context context;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        signInAs("u1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void signInAs(String userId) {
        LoginUserInfo.LoginToken token = new LoginUserInfo.LoginToken();
        token.userId = userId;
        token.accessToken = server.signIn(userId);
        LoginUserInfo.getInstance().setLoginToken(context, token);
    }

    /**
     * Sends a handle request for one bing as the currently signed-in user.
     */
    private HttpResult handle(String bingId) {
        HandleBingRequest request = new HandleBingRequest();
        request.bingId = bingId;
        return BingMessageApi.sendBingRequest(context, request);
    }

    @Test
    public void sentBingReachesItsMemberWhoConfirmsIt() {
        BingRequestBuilder bing = BingRequestBuilder.create().setSenderId("u1").setDomainId("d1").setSenderType("USER")
                .setMemberIds(Arrays.asList("u2")).setContentType("BING_TEXT").setTargetType("USER")
                .setSenderInfo(BingSenderInfoBuilder.create().setName("User One").setText("meet at 3").setAudioPath("/local/only"));
        // The sender info includes an audio path, but the body the server keeps has no audioPath
        // field. The text becomes the body's content.
        assertTrue(BingMessageApi.postBingRequest(context, bing).isRequestSuccess());
        JsonObject kept = server.bings.bings.values().iterator().next();
        assertEquals("meet at 3", kept.getAsJsonObject("body").get("content").getAsString());
        assertFalse(kept.getAsJsonObject("body").has("audioPath"));

        signInAs("u2");
        // A time of -1 returns the bing. A time one second in the future returns none, so that
        // argument acts as a lower time bound. total_count arrives as the string "1".
        NetOfflineResult offline = BingMessageApi.fetchOfflineMessages(context, -1, 0, 20);
        assertTrue(offline.success);
        assertEquals(1, offline.count);
        assertEquals("1", offline.extras.get("total_count"));
        assertEquals(0, BingMessageApi.fetchOfflineMessages(context, System.currentTimeMillis() + 1000, 0, 20).count);

        String bingId = kept.get("id").getAsString();
        assertTrue(handle(bingId).isRequestSuccess());
        // kept is the server's own record, so the confirmation by u2 shows up in its confirmed_ids
        // without fetching again.
        assertEquals("u2", kept.getAsJsonArray("confirmed_ids").get(0).getAsString());

        signInAs("u3");
        // u3 is not among the bing's members, so the request fails with status 205003.
        HttpResult refused = handle(bingId);
        assertTrue(refused.isRequestError());
        assertEquals(205003, refused.status);
    }

    /**
     * The delivery id joins the sender and the time, so each reply here is distinct. Every reply
     * is addressed to bing b1.
     */
    private static JsonObject reply(String from, String bodyType, long time) {
        JsonObject body = new JsonObject();
        body.addProperty("body_type", bodyType);
        JsonObject message = new JsonObject();
        message.addProperty("delivery_id", from + time);
        message.addProperty("delivery_time", time);
        message.addProperty("from", from);
        message.addProperty("to", "b1");
        message.addProperty("to_type", "BING");
        message.add("body", body);
        return message;
    }

    @Test
    public void bingMessagesAreLoadedFromTheGivenTimeOn() {
        server.bings.deliver(reply("u2", "TEXT", 100));
        server.bings.deliver(reply("u2", "TEXT", 300));
        server.bings.deliver(reply("u1", "VOICE", 400));
        server.bings.deliver(reply("u2", "BING_CONFIRM", 500));

        // From time 200, the replies at 300, 400 and 500 load, and the one at 100 does not, which
        // makes 3. The third, of body type BING_CONFIRM, becomes a BingConfirmChatMessage. Sender
        // u1's own voice reply is included too.
        NetOfflineResult loaded = BingMessageApi.loadBingMessages(context, "b1", "d1", 200);

        assertTrue(loaded.success);
        assertEquals(3, loaded.count);
        assertTrue(loaded.messages.get(2) instanceof BingConfirmChatMessage);
        assertEquals("3", loaded.extras.get("total_count"));
    }
}
