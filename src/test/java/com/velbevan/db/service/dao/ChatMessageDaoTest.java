/*
 * Checks the chat message DAOs. ChatMessageDao keeps each chat's messages, keyed by sender, and
 * restores them with their concrete type and content. The tests cover write, update, undo, delete,
 * paging and keyword or range queries, plus the empty results for unknown chats. BingMessageDao
 * applies the domain's minimum bing delivery time to searches and links bings to contacts. The
 * @After hook resets that minimum, which lives in a shared singleton.
 */
package com.velbevan.db.service.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.bing.BingWithContactSearch;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage;
import com.w6s.AppContextHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Chat messages kept one table a chat: written, read back (typed, from their json), updated,
 * taken back and deleted; and the bings' delivery-time filter.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageDaoTest {

    /**
     * Builds a link share whose title sits inside mArticleItem, so a title that comes back shows
     * the nested content survived storage.
     */
    static ShareChatMessage link(String id, String from, long time, String title) {
        ShareChatMessage message = new ShareChatMessage();
        message.deliveryId = id;
        message.from = from;
        message.to = "me";
        message.deliveryTime = time;
        message.mShareType = ShareChatMessage.ShareType.Link.toString();
        message.mArticleItem.title = title;
        return message;
    }

    @After
    public void resetBingFilter() {
        // -1 is the value set back after every test, so the 200 set in the bing test does not
        // filter other tests.
        DomainSettingsManager.getInstance().setBingMinDeliveryTime(-1);
    }

    @Test
    public void messages_areWrittenReadBackUpdatedUndoneAndDeleted() {
        ChatMessageDao dao = ChatMessageDao.getInstance();
        // The messages are inserted newest first but read back oldest first: m1 (100), then m2
        // (200). m3 comes from u2, so it is stored under another chat.
        dao.insertMessages(Arrays.asList(link("m2", "u1", 200, "second"), link("m1", "u1", 100, "first")));
        assertTrue(dao.saveMessage(AppContextHolder.getContext(), link("m3", "u2", 50, "other chat")));

        List<ChatPostMessage> messages = dao.queryMessages(AppContextHolder.getContext(), "u1");
        assertEquals(2, messages.size());
        assertEquals("first", ((ShareChatMessage) messages.get(0)).mArticleItem.title);
        assertEquals(200, messages.get(1).deliveryTime);

        // updateMessage rewrites the title, status and read state. updateDeliveryTime then changes
        // only the time to 300, and the read by id shows all four.
        ShareChatMessage changed = link("m1", "u1", 100, "renamed");
        changed.chatStatus = ChatStatus.Not_Send;
        changed.read = ReadStatus.LocalRead;
        assertTrue(dao.updateMessage(changed));
        dao.updateDeliveryTime("m1", 300);
        ShareChatMessage read = (ShareChatMessage) dao.queryMessage(AppContextHolder.getContext(), "u1", "m1");
        assertEquals("renamed", read.mArticleItem.title);
        assertEquals(ChatStatus.Not_Send, read.chatStatus);
        assertEquals(ReadStatus.LocalRead, read.read);
        assertEquals(300, read.deliveryTime);

        // The undo has no delivery time, only the envelope id "m2"; the stored m2 becomes UnDo. A
        // null context is accepted here and below.
        UndoEventMessage undo = new UndoEventMessage();
        undo.from = "u1";
        undo.mEnvIds.add("m2");
        dao.undoMessage(AppContextHolder.getContext(), undo);
        assertEquals(ChatStatus.UnDo, dao.queryMessage(null, "u1", "m2").chatStatus);
        // querySessionMessages leaves out the undone m2, so only m1 remains.
        assertEquals(Collections.singletonList(read), dao.querySessionMessages(null, "u1"));

        assertTrue(dao.deleteMessage(read));
        assertFalse(dao.hasMessage("u1", "m1"));
        // batchDeleteMessages takes bare ids with no chat, and removes m2 from u1 and m3 from u2.
        dao.batchDeleteMessages(Arrays.asList("m2", "m3"));
        assertTrue(dao.queryMessages(null, "u1").isEmpty());
        assertTrue(dao.queryMessages(null, "u2").isEmpty());
    }

    @Test
    public void pages_takeTheNewestAndAbsentChatsGiveNothing() {
        ChatMessageDao dao = ChatMessageDao.getInstance();
        // Times and titles: a 10 "x", b 20 "y", c 30 "xy". The expected lists below are built with
        // time 0 and an empty title, so these comparisons rely on message equality that ignores
        // both fields.
        dao.insertMessages(Arrays.asList(link("a", "u1", 10, "x"), link("b", "u1", 20, "y"), link("c", "u1", 30, "xy")));

        // The two newest (b, c) come back oldest first; older than c gives a and b.
        assertEquals(Arrays.asList(link("b", "u1", 0, ""), link("c", "u1", 0, "")), dao.queryRecentMessages(null, "u1", 2));
        assertEquals(Arrays.asList(link("a", "u1", 0, ""), link("b", "u1", 0, "")), dao.queryOlderMessages(null, "u1", "c"));
        // With 20, 5 and true, only c (30) comes back, not b at exactly 20.
        assertEquals(Collections.singletonList(link("c", "u1", 0, "")), dao.queryMessagesWithLimit(null, "u1", 20, 5, true));
        // "y" matches b and c, but with 25 only c (30) comes back.
        assertEquals(Collections.singletonList(link("c", "u1", 0, "")), dao.queryMessagesByKeyword(null, "u1", null, "y", 25));
        // The range "10" to "20" takes in both a (10) and b (20).
        assertEquals(2, dao.queryMessagesByRange(null, "u1", "10", "20").size());

        // An unknown chat gives an empty list, a null single message and false. An update of a
        // message never stored also returns false.
        assertTrue(dao.queryMessages(null, "nobody").isEmpty());
        assertNull(dao.queryMessage(null, "nobody", "a"));
        assertFalse(dao.updateMessage(link("z", "u1", 1, "never kept")));
        assertFalse(dao.deleteMessages(Collections.singletonList(link("z", "nobody", 1, ""))));
    }

    @Test
    public void bings_beforeTheDomainsMinimumAreLeftOut() {
        BingMessageDao dao = BingMessageDao.getInstance();
        // Both bings go into the "bing_message" table, at times 100 and 300.
        dao.insertMessage(null, "bing_message", link("b1", "u1", 100, "old bing"));
        dao.insertMessage(null, "bing_message", link("b2", "u1", 300, "new bing"));
        assertEquals(2, dao.searchMessages(null, "bing").size());

        // With the domain minimum at 200, the bing at 100 is left out of searches.
        // getMsgIdsDeliveredBefore(250) still finds it.
        DomainSettingsManager.getInstance().setBingMinDeliveryTime(200);
        assertEquals(Collections.singletonList(link("b2", "u1", 0, "")), dao.searchMessages(null, "bing"));
        assertEquals(Collections.singleton("b1"), dao.getMsgIdsDeliveredBefore(250));

        // Alice (u1) is saved as a user so the contact search on "Ali" can match her name; she
        // then has one reply besides her bings. The result is one contact, u1, with a count of 2.
        User alice = new User();
        alice.userId = "u1";
        alice.name = "Alice";
        UserDbService.getInstance().saveUser(alice);
        BingReplyDao.getInstance().insertMessage(null, link("r1", "u1", 400, "reply"));
        List<BingWithContactSearch> contacts = dao.searchBingWithContacts(null, "Ali");
        assertEquals(1, contacts.size());
        assertEquals("u1", contacts.get(0).getId());
        assertEquals(2, contacts.get(0).count);

        // After the read status update, the first message from getAllMessages is b2, now
        // AbsolutelyRead.
        assertTrue(dao.updateReadStatus("b2", ReadStatus.AbsolutelyRead));
        assertEquals(ReadStatus.AbsolutelyRead, ((ChatPostMessage) ((List<?>) dao.getAllMessages(null)).get(0)).read);
        // The first delete removes b1; a second delete of the same id returns false.
        assertTrue(dao.deleteMessagesByIds(Collections.singletonList("b1")));
        assertFalse(dao.deleteMessagesByIds(Collections.singletonList("b1")));
    }
}
