/*
 * Tests that OfflineMessagePuller files pulled bings under the right chat. postBing sends bings to
 * a local AppServer as user u-bob: one addressed to u-ann alone, and one to the discussion g1. The
 * test then logs in as u-bob, pulls and runs the main looper. It checks through ChatMessageDao
 * that the direct bing is stored under u-ann's chat and the discussion bing under g1, one message
 * each.
 */
package com.selnotro.atwork.manager.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.velbevan.db.service.dao.ChatMessageDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.AppServer;

/** A pulled bing goes to its chat: one sent from a group to the group, the sender's own copy to his chat with its one receiver. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMessagePullerTest {

    private AppServer server;

    @Before
    public void start() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds the request body by joining strings: target holds ready-made JSON fields, and content
     * is inserted without escaping, so it must not contain quotes. The call fails the test unless
     * the server accepts it.
     */
    private void postBing(String token, String members, String target, String content) {
        assertTrue(HttpClient2.getInstance().postHttp(server.url() + "bings?access_token=" + token, "{\"domain_id\":\"d1\",\"member_ids\":" + members
                + ",\"content_type\":\"BING_TEXT\"," + target + ",\"body\":{\"content\":\"" + content + "\"}}").isRequestSuccess());
    }

    @Test
    public void aBingGoesToTheGroupItCameFromOrTheSendersChatWithItsReceiver() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String bob = server.signIn("u-bob");
        // A USER-type bing has no target_id, so the sender's copy has to be filed under its single
        // member, u-ann.
        postBing(bob, "[\"u-ann\"]", "\"target_type\":\"USER\"", "lunch?");
        // A DISCUSSION bing names its group, g1, which is where it should be filed, even though it
        // has two members.
        postBing(bob, "[\"u-ann\",\"u-cid\"]", "\"target_type\":\"DISCUSSION\",\"target_id\":\"g1\"", "the plan");
        // The login is stored only after posting, using bob's token, so the pull fetches bob's own
        // copies as sender.
        LoginUserInfo.getInstance().setLoginToken(context, bob, null, "u-bob", "d1");

        assertTrue(OfflineMessagePuller.getInstance().pull(context));
        shadowOf(Looper.getMainLooper()).idle(); // the bing screens hear of the bings now, not in a later test

        List<ChatPostMessage> withAnn = ChatMessageDao.getInstance().queryMessages(context, "u-ann");
        List<ChatPostMessage> inGroup = ChatMessageDao.getInstance().queryMessages(context, "g1");
        // Exactly one message under each chat shows that neither bing was filed twice or under the
        // wrong id.
        assertEquals(1, withAnn.size());
        assertEquals("lunch?", withAnn.get(0).getSearchAbleString());
        assertEquals(1, inGroup.size());
        assertEquals("the plan", inGroup.get(0).getSearchAbleString());
    }
}
