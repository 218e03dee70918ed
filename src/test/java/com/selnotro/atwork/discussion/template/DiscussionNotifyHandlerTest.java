package com.selnotro.atwork.discussion.template;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selnotro.atwork.services.ImSocketServiceTest;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoticeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.DiscussionNotifyMessage;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.ChatMessageParser;
import com.selnotro.atwork.manager.offline.OfflineMessagePuller;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.services.ImSocketService;
import com.velbevan.cache.DiscussionCache;
import com.velbevan.db.service.dao.DiscussionDao2;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import server.AppServer;

/**
 * A member changes the group's notice: the server tells each member's device on the chat socket
 * (a DISCUSSION notice), which keeps the notice as its chat message and shows it in the group's
 * session; the kept notice reads back after the memory holding it is gone. A member offline then
 * gets it with the pull that follows sign-in, unless it left the group meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscussionNotifyHandlerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;
    private ServiceController<ImSocketService> socket;

    @Before
    public void connect() throws Exception {
        server = AppServer.start();
        server.users.add("u1", "ann", "Ann", "d1");
        server.users.add("u2", "bob", "Bob", "d1");
        server.discussions.add("g1", "Team", "u1", "u2");
        DiscussionNoticeManager.INSTANCE.clearNotice(app, "g1");
    }

    @After
    public void stop() {
        DiscussionNoticeManager.INSTANCE.clearNotice(app, "g1");
        DiscussionManager.getInstance().clearCache();
        DiscussionCache.getInstance().removeDiscussion("g1");
        DiscussionDao2.getInstance().deleteById("g1");
        ChatSessionManager.getInstance().removeSessionsByIdSync("g1", false);
        socket.destroy();
        server.stop();
        BeeWorks.getInstance().load("{}");
    }

    @Test
    public void aNewNoticeIsKeptAndShownInTheGroupsSession() throws Exception {
        socket = ImSocketServiceTest.signInAndConnect(server, "u1");
        postNotice("Meet at 3");
        // The socket's thread shows the session before it fills in its latest line.
        waitFor(() -> null != ChatSessionManager.getInstance().getSessionById("g1", null)
                && null != ChatSessionManager.getInstance().getSessionById("g1", null).lastMessageText);

        DiscussionNoticeMessage notice = DiscussionNoticeManager.INSTANCE.getNoticeMessage(app, "g1");
        assertEquals("Meet at 3", notice.getText());
        assertEquals("u2", notice.getOperator().userId);
        Session session = ChatSessionManager.getInstance().getSessionById("g1", null);
        assertEquals("Meet at 3", session.lastMessageText);

        // what is kept is the server's notice, read again as it came
        DiscussionNotifyMessage kept = (DiscussionNotifyMessage) ChatMessageParser.parse(PersonalShareInfo.getInstance().getDiscussionNotice(app, "g1"));
        assertEquals(DiscussionNotifyMessage.GroupOperation.NOTICE_CHANGED, kept.mOperation);
        assertEquals("Meet at 3", kept.convertDiscussionNoticeChangeMessage(app).getText());
        // a notice of another change is no notice message
        kept.mOperation = DiscussionNotifyMessage.GroupOperation.NAME_CHANGED;
        assertNull(kept.convertDiscussionNoticeChangeMessage(app));
    }

    @Test
    public void aNoticeChangedWhileOfflineArrivesWithThePullAfterSignIn() throws Exception {
        postNotice("Moved to 4");
        socket = ImSocketServiceTest.signInAndConnect(server, "u1");
        socket.startCommand(0, 0);
        // The pull runs on a worker and keeps the time it reached once it has made and renamed the group's session.
        waitFor(() -> 0 < PersonalShareInfo.getInstance().getLastMessagesSyncTime(app));

        assertEquals("Moved to 4", DiscussionNoticeManager.INSTANCE.getNoticeMessage(app, "g1").getText());
        assertEquals("Moved to 4", ChatSessionManager.getInstance().getSessionById("g1", null).lastMessageText);
    }

    @Test
    public void aNoticeOfAGroupLeftWhileOfflineIsDropped() throws Exception {
        postNotice("Moved to 4");
        server.discussions.add("g1", "Team", "u2");
        socket = ImSocketServiceTest.signInAndConnect(server, "u1");

        assertTrue(OfflineMessagePuller.getInstance().pull(app));
        assertNull(DiscussionNoticeManager.INSTANCE.getNoticeMessage(app, "g1"));
        assertNull(ChatSessionManager.getInstance().getSessionById("g1", null));
    }

    private void postNotice(String notice) {
        HttpClient2.getInstance().postHttp(server.url() + "discussions/g1?access_token=" + server.signIn("u2"), "{\"notice\":\"" + notice + "\"}");
    }
}
