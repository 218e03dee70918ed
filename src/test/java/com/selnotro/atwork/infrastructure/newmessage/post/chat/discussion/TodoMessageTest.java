package com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** A todo turns its source attributes back into the chat message it was made from. */
@RunWith(RobolectricTestRunner.class)
public class TodoMessageTest {

    private static void attr(Todo todo, String name, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("value", value);
        todo.getSource().getMetaData().add(map);
    }

    @Test
    public void shareBody_isParsedIntoALinkMessage() {
        Todo todo = new Todo();
        attr(todo, "body_type", "SHARE");
        attr(todo, "delivery_id", "m1");
        // The share URL holds a {{poll_id}} placeholder that parsing fills in from the source id.
        attr(todo, "body", "{\"share_type\":\"LINK\",\"share_message\":{\"title\":\"Plan\",\"url\":\"https://x/{{poll_id}}\","
                + "\"summary\":\"sum\",\"avatar\":\"a.png\"}}");
        todo.getSource().setSourceId("p9");

        ChatPostMessage message = todo.parseTodoToFakeMsg();
        assertTrue(message instanceof ShareChatMessage);
        ShareChatMessage share = (ShareChatMessage) message;
        assertEquals("m1", share.deliveryId);
        assertEquals("https://x/p9", share.mArticleItem.url);
        assertEquals("Plan", todo.getTodoShowInFeature());
        assertEquals("a.png", todo.getTodoAvatar());
    }

    @Test
    public void brokenBody_fallsBackToThePollLinkOrNothing() {
        Todo poll = new Todo();
        attr(poll, "body_type", "SHARE");
        attr(poll, "body", "not json");
        poll.getSource().setSourceType("poll");
        poll.getSource().setSourceId("p1");
        poll.getOwner().setOwnerId("d1");
        // The body is not JSON, yet the poll source type and id give a vote link whose vote id is
        // the source id.
        ShareChatMessage share = (ShareChatMessage) poll.parseTodoToFakeMsg();
        assertTrue(share.isVoteUrl());
        assertEquals("p1", share.getVoteId());
        assertEquals("icf://w6s_skin_icf_todo_label_vote", poll.getTodoAvatar());

        Todo other = new Todo();
        attr(other, "body_type", "SHARE");
        attr(other, "body", "not json");
        // Without the poll source, the same broken body gives no message.
        assertNull(other.parseTodoToFakeMsg());
    }
}
