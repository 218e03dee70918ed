/*
 * These tests run the chat service against a local AppServer that is started fresh for each test.
 * The HTTP API URL and the BeeWorks socket address are pointed at that server, and a login token
 * is stored. ImSocketService.connect then requests a service start, and the test builds and
 * creates that service itself from the recorded intent. Messages the server pushes are awaited by
 * polling ChatMessageDao under the sender's id. After each test the service is destroyed if it is
 * still held, the server is stopped and the BeeWorks config is reloaded. signInAndConnect offers
 * the same sign-in sequence as a static helper that takes any server and user id.
 */
package com.selnotro.atwork.services;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonParser;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.velbevan.db.service.dao.ChatMessageDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

import server.AppServer;

/** The chat connection: it signs in on the server's socket and receives the messages delivered to the user on it. */
@RunWith(RobolectricTestRunner.class)
public class ImSocketServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;
    /**
     * This is null until connectAs runs, and stop() destroys the service only when it is set. A
     * test that destroys the service itself sets this back to null so it is not destroyed twice.
     */
    private ServiceController<ImSocketService> service;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        // Both the API URL and the socket address are static, shared config, so every test has to
        // overwrite them with its own server's addresses.
        AtworkConfig.API_URL = server.url();
        BeeWorks.getInstance().config.socketAddress = server.im.address();
    }

    @After
    public void stop() {
        if (null != service) {
            service.destroy();
        }
        server.stop();
        // The config is reloaded from an empty JSON object, so this test's socket address is not
        // left in the shared BeeWorks instance.
        BeeWorks.getInstance().load("{}");
    }

    /**
     * Signs the server's user (ann, Ann, of domain d1) in on this device and connects the chat socket; returns once
     * the server has her online.
     */
    public static ServiceController<ImSocketService> signInAndConnect(AppServer server, String userId) throws InterruptedException {
        // The helper is static and cannot use the app field, so it fetches the application itself.
        Application app = RuntimeEnvironment.getApplication();
        AtworkConfig.API_URL = server.url();
        BeeWorks.getInstance().config.socketAddress = server.im.address();
        LoginUserInfo.getInstance().setLoginToken(app, server.signIn(userId), null, userId, "d1");
        LoginUserInfo.getInstance().setLoginUserBasic(app, userId, "d1", null, "ann", "Ann", null, null);
        ImSocketService.connect(app);
        // connect only asks for a service start, and Robolectric does not create the service. The
        // intent it recorded is taken and the service is built and created from that intent.
        ServiceController<ImSocketService> socket = Robolectric.buildService(ImSocketService.class, shadowOf(app).getNextStartedService()).create();
        // The method returns only once the server reports the user online, so callers can push
        // messages to that user right away.
        waitFor(() -> server.im.isOnline(userId));
        return socket;
    }

    private void connectAs(String token) {
        // The token may be one the server never issued, as with "forged", so the refusal path can
        // be tested.
        LoginUserInfo.getInstance().setLoginToken(app, token, "", "me", AtworkConfig.DOMAIN_ID);
        ImSocketService.connect(app);
        Intent started = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(ImSocketService.class, started).create();
    }

    @Test
    public void messagesDeliveredOnTheSocketAreReceived() throws Exception {
        connectAs(server.signIn("me"));
        // The test waits for both the client flag and the server's view, because the two sides
        // change state separately.
        waitFor(() -> ImSocketService.isConnected() && server.im.isOnline("me"));

        server.im.push(JsonParser.parseString("{\"delivery_id\":\"m1\",\"delivery_time\":5,\"from\":\"alice\",\"from_type\":\"USER\","
                + "\"to\":\"me\",\"to_type\":\"USER\",\"body\":{\"body_type\":\"TEXT\",\"content\":\"hello\"}}").getAsJsonObject());
        // Received messages are filed under the sender, so "alice" is the key to query.
        waitFor(() -> !ChatMessageDao.getInstance().queryMessages(app, "alice").isEmpty());
        ChatPostMessage received = ChatMessageDao.getInstance().queryMessages(app, "alice").get(0);
        assertEquals("m1", received.deliveryId);
        assertEquals("hello", received.getSearchAbleString());

        ImSocketService.disconnect();
        service.destroy();
        service = null;
        // Disconnecting is confirmed from the server side first, and only then is the client flag
        // checked.
        waitFor(() -> !server.im.isOnline("me"));
        assertFalse(ImSocketService.isConnected());
    }

    @Test
    public void aConnectAfterTheSocketEndedOpensItAgain() throws Exception {
        connectAs("forged");
        // There is no event to wait on when a login is refused, so the test gives the server a
        // fixed 300 ms to reject the forged token.
        Thread.sleep(300);
        assertFalse(ImSocketService.isConnected());

        LoginUserInfo.getInstance().setLoginToken(app, server.signIn("me"), "", "me", AtworkConfig.DOMAIN_ID);
        ImSocketService.connect(app);
        // The service instance already exists, so the new connect request is delivered to it as a
        // start command (flags 0, start id 1) rather than by creating a new one.
        service.startCommand(0, 1);
        waitFor(() -> ImSocketService.isConnected() && server.im.isOnline("me"));
    }

    @Test
    public void aTokenTheServerDidNotIssueIsRefused() throws Exception {
        connectAs("forged");
        Thread.sleep(300);

        assertFalse(ImSocketService.isConnected());
        // After 300 ms with a forged token, neither the client nor the server reports a
        // connection.
        assertFalse(server.im.isOnline("me"));
    }

    @Test
    public void aMessageOf32KilobytesOrMoreIsReceived() throws Exception {
        connectAs(server.signIn("me"));
        waitFor(() -> ImSocketService.isConnected() && server.im.isOnline("me"));

        // Its body's length, above 32767, fills the frame's two length bytes as an unsigned number.
        String text = String.join("", Collections.nCopies(33_000, "a"));
        server.im.push(JsonParser.parseString("{\"delivery_id\":\"m2\",\"delivery_time\":5,\"from\":\"alice\",\"from_type\":\"USER\","
                + "\"to\":\"me\",\"to_type\":\"USER\",\"body\":{\"body_type\":\"TEXT\",\"content\":\"" + text + "\"}}").getAsJsonObject());
        waitFor(() -> !ChatMessageDao.getInstance().queryMessages(app, "alice").isEmpty());
        // The whole text must be stored intact, so a misread frame length would leave the DAO
        // empty or hold a cut or different string.
        assertEquals(text, ChatMessageDao.getInstance().queryMessages(app, "alice").get(0).getSearchAbleString());
    }
}
