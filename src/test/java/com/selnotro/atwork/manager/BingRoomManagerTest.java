/*
 * Runs BingRoomManager against a local AppServer with three users: u1 sends, u2 is the only member
 * and u3 is outside the bing. Each test signs in as u1 and sends. It then signs in as u2 and pulls
 * the bing from the offline-message API into BingMessageDao, so the room lookups that follow find
 * it. Results come back through callbacks, so each call fills an AtomicReference and waitFor
 * blocks until it is set. The first test follows a bing through confirmation and a stranger's
 * refusal; the second follows replies and read acks on one room.
 */
package com.selnotro.atwork.manager;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selnotro.atwork.api.sdk.ApiCallback;
import com.selnotro.atwork.api.sdk.bing.BingMessageApi;
import com.selnotro.atwork.api.sdk.bing.requestJson.BingRequestBuilder;
import com.selnotro.atwork.api.sdk.bing.requestJson.BingSenderInfoBuilder;
import com.selnotro.atwork.api.sdk.message.model.NetOfflineResult;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.modules.bing.model.BingRoom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import com.velbevan.db.service.dao.BingMessageDao;

import server.AppServer;

/**
 * A bing sent through the room manager reaches its member as a room (text, members, links) that
 * the member confirms; a stranger's confirmation is refused; a reply is kept in its room.
 */
@RunWith(RobolectricTestRunner.class)
public class BingRoomManagerTest {

    /**
     * Started in startServer and stopped in stopServer, so each test gets its own users and bings.
     */
    private AppServer server;
    private Context context;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void signInAs(String userId) {
        // Switching users only replaces the stored token and user id. The refresh token is always
        // null and the domain always d1.
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn(userId), null, userId, "d1");
    }

    /**
     * Turns the callback outcome into a string, "ok" on success or "fail " plus the error code,
     * for example "fail 205003". Tests can then wait for a non-null value and compare it.
     */
    private static ApiCallback<Object> into(AtomicReference<String> answer) {
        return new ApiCallback<Object>() {
            @Override
            public void onSuccess() {
                answer.set("ok");
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                answer.set("fail " + errorCode);
            }
        };
    }

    /** What the message channel does with a delivered bing: keeps it. */
    private BingTextMessage receiveBing() throws InterruptedException {
        // Exactly one offline message is expected, since each test sends a single bing before u2
        // fetches.
        NetOfflineResult offline = BingMessageApi.fetchOfflineMessages(context, -1, 0, 20);
        assertEquals(1, offline.messages.size());
        PostTypeMessage received = offline.messages.get(0);
        assertTrue(received instanceof BingTextMessage);
        // Stored locally so the getBingRoom and loadFilteredRooms calls that follow can find the
        // bing.
        BingMessageDao.getInstance().saveMessage(context, (BingTextMessage) received);
        return (BingTextMessage) received;
    }

    @Test
    public void sentBingBecomesTheMembersRoomWhichTheyConfirm() throws Exception {
        signInAs("u1");
        BingHyperlink link = new BingHyperlink();
        link.url = "https://example.org/plan";
        link.title = "plan";
        // A text-mode BING_TEXT from u1 to the single member u2, carrying one hyperlink and sender
        // info whose text later becomes the room content.
        BingRequestBuilder request = BingRequestBuilder.create().setSenderId("u1").setDomainId("d1").setSenderType("USER")
                .setMemberIds(Arrays.asList("u2")).setContentType("BING_TEXT").setTargetType("USER").setTextMode(true)
                .setHyperlinks(Collections.singletonList(link))
                .setSenderInfo(BingSenderInfoBuilder.create().setName("User One").setText("meet at 3"));
        AtomicReference<String> sent = new AtomicReference<>();
        // Sent while signed in as u1; the callback reports "ok" once the server accepts it.
        BingRoomManager.getInstance().sendBingRequest(context, request, into(sent));
        waitFor(() -> null != sent.get());
        assertEquals("ok", sent.get());

        signInAs("u2");
        BingTextMessage bing = receiveBing();
        AtomicReference<List<BingRoom>> rooms = new AtomicReference<>();
        // The NEW tab with the RECEIVE filter: for u2 this must hold exactly the one bing just
        // stored.
        BingRoomManager.getInstance().loadFilteredRooms(context, com.selnotro.atwork.modules.bing.model.BingTopFilter.NEW,
                com.selnotro.atwork.modules.bing.model.BingSecondFilter.RECEIVE, rooms::set);
        waitFor(() -> null != rooms.get());
        assertEquals(1, rooms.get().size());
        BingRoom room = rooms.get().get(0);
        assertEquals(bing.mBingId, room.mBingId);
        assertEquals("meet at 3", room.content);
        assertEquals("u1", room.mCreatorId);
        assertEquals("plan", room.mHyperlinks.get(0).title);
        assertEquals(Collections.singletonList("u2"), Collections.singletonList(room.mMembers.get(0).getId()));
        // Before confirming, u2's status is NOT_CONFIRMED and one member is still outstanding.
        assertEquals(BingRoom.ConfirmStatus.NOT_CONFIRMED, room.getConfirmStatus(context));
        assertEquals(1, room.getUnconfirmedCount());

        AtomicReference<String> confirmed = new AtomicReference<>();
        // completeBing confirms for the signed-in user. Afterwards the same in-memory room must
        // read CONFIRMED and all-confirmed, and the server's record must list u2 in confirmed_ids.
        BingRoomManager.getInstance().completeBing(room, into(confirmed));
        waitFor(() -> null != confirmed.get());
        assertEquals("ok", confirmed.get());
        assertEquals(BingRoom.ConfirmStatus.CONFIRMED, room.getConfirmStatus(context));
        assertTrue(room.isAllConfirmed());
        assertEquals("u2", server.bings.bings.get(bing.mBingId).getAsJsonArray("confirmed_ids").get(0).getAsString());

        // the confirmation is kept: a fresh load of the rooms still shows it, and the NEW tab no longer holds the bing
        AtomicReference<List<BingRoom>> reloaded = new AtomicReference<>();
        // A fresh NEW query with the ALL filter returns nothing once the bing is confirmed, while
        // isConfirmed, looked up by id, still reports true.
        BingRoomManager.getInstance().loadFilteredRooms(context, com.selnotro.atwork.modules.bing.model.BingTopFilter.NEW,
                com.selnotro.atwork.modules.bing.model.BingSecondFilter.ALL, reloaded::set);
        waitFor(() -> null != reloaded.get());
        assertTrue(reloaded.get().isEmpty());
        AtomicReference<Boolean> isConfirmed = new AtomicReference<>();
        BingRoomManager.getInstance().isConfirmed(bing.mBingId, isConfirmed::set);
        waitFor(() -> null != isConfirmed.get());
        assertTrue(isConfirmed.get());

        // someone the bing was not sent to can't confirm it
        signInAs("u3");
        AtomicReference<String> refused = new AtomicReference<>();
        // getBingRoom reads the stored room by id even while signed in as u3, who is not a member.
        // The server refuses and the callback gets code 205003.
        BingRoomManager.getInstance().completeBing(BingRoomManager.getInstance().getBingRoom(context, bing.mBingId), into(refused));
        waitFor(() -> null != refused.get());
        assertEquals("fail 205003", refused.get());
    }

    @Test
    public void replyIsKeptInItsRoomAndReadAcksClearIt() throws Exception {
        signInAs("u1");
        // Carries no target type and no hyperlinks; only the text "lunch?" is set.
        BingRequestBuilder request = BingRequestBuilder.create().setSenderId("u1").setDomainId("d1").setSenderType("USER")
                .setMemberIds(Arrays.asList("u2")).setContentType("BING_TEXT").setTextMode(true)
                .setSenderInfo(BingSenderInfoBuilder.create().setText("lunch?"));
        AtomicReference<String> sent = new AtomicReference<>();
        BingRoomManager.getInstance().sendBingRequest(context, request, into(sent));
        waitFor(() -> null != sent.get());
        signInAs("u2");
        BingTextMessage bing = receiveBing();

        // The room is fetched once and the same object is checked after each step, so the manager
        // is expected to update it in place.
        BingRoom room = BingRoomManager.getInstance().getBingRoom(context, bing.mBingId);
        // A reply is a chat message addressed to the bing id, with its own delivery id and time;
        // r1 comes from u2.
        TextChatMessage reply = new TextChatMessage();
        reply.deliveryId = "r1";
        reply.deliveryTime = System.currentTimeMillis();
        reply.from = "u2";
        reply.to = bing.mBingId;
        reply.text = "yes";
        // hasReply is checked straight after sendAndPersist with no wait, so the room must be
        // marked before the call returns.
        BingRoomManager.getInstance().sendAndPersist(reply);
        assertTrue(room.hasReply());

        AtomicReference<List<com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage>> replies = new AtomicReference<>();
        // Reads the stored replies back asynchronously; the first one must be r1 with the text
        // "yes".
        BingRoomManager.getInstance().queryReplies(context, bing.mBingId, replies::set);
        waitFor(() -> null != replies.get());
        assertEquals("yes", ((TextChatMessage) replies.get().get(0)).text);

        TextChatMessage answer = new TextChatMessage();
        answer.deliveryId = "r2";
        // One millisecond after r1, so the answer orders after the first reply.
        answer.deliveryTime = reply.deliveryTime + 1;
        answer.from = "u1";
        answer.to = bing.mBingId;
        answer.text = "great";
        // Adding with the flag true marks the answer as new. Sending read acks for exactly that
        // message then clears hasNewReply and hasUnreadReply before sendReadAcks returns.
        room.addReply(answer, true);
        assertTrue(room.hasNewReply());
        BingRoomManager.getInstance().sendReadAcks(context, room, Collections.singletonList(answer));
        assertFalse(room.hasNewReply());
        assertFalse(room.hasUnreadReply);
    }
}
