/*
 * Drives addFavorite against a local AppServer and sees the outcome only through the toast text
 * sent as a local broadcast. Before each test the server is started, API_URL is pointed at it, a
 * bare Activity is built for the chat, and a receiver records the toast text. Each test signs in
 * with a token the server either issued or never saw, keeps one text message, and waits for the
 * toast. On success it also checks the server's stored favorites and the local FavoriteDao row.
 */
package com.selnotro.atwork.manager;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Context;

import com.google.gson.JsonObject;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.support.ErrorCodes;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.oct.R;
import com.velbevan.db.service.dao.FavoriteDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.AppServer;

/** Keeping a chat message as a favorite from the chat's message menu. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteManagerTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    private Context context;
    private Activity chat;
    /**
     * Last toast text received. It stays null until the manager reports, and keep waits for it to
     * become non-null; JUnit builds a new instance per test, so each test starts with null.
     */
    private String toast;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        // API_URL is a static field, so it must point at this test's server before any request is
        // made; each test starts its own server.
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        chat = Robolectric.buildActivity(Activity.class).setup().get();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                toast = intent.getStringExtra(ErrorCodes.EXTRA_TOAST_TEXT);
            }
        }, new IntentFilter(ErrorCodes.ACTION_SHOW_TOAST));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds a text message from bob in the configured domain, keeps it as a favorite in a
     * one-to-one user session with bob, and returns only once a toast has arrived.
     */
    private void keep(String text) throws InterruptedException {
        TextChatMessage message = new TextChatMessage();
        message.from = "bob";
        message.mFromDomain = AtworkConfig.DOMAIN_ID;
        message.mBodyType = BodyType.Text;
        message.text = text;
        FavoriteManager.getInstance().addFavorite(chat, new Session("bob", AtworkConfig.DOMAIN_ID, SessionType.User), message, null);
        waitFor(() -> toast != null);
    }

    @Test
    public void aKeptMessageIsOnTheServerAndStoredHere() throws InterruptedException {
        // The token comes from server.signIn, so the server accepts the request as made by "me".
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("me"), "", "me", AtworkConfig.DOMAIN_ID);

        keep("see you at 10");

        assertEquals(context.getString(R.string.favorite_success), toast);
        // The server's favorites are keyed by user id; each entry is the JSON body it stored,
        // including the id it assigned.
        List<JsonObject> kept = server.favorites.favorites.get("me");
        assertEquals(1, kept.size());
        // The toast can come before the local row is written, so the test waits again on the id
        // the server assigned.
        waitFor(() -> FavoriteDao.getInstance().queryFavorite(kept.get(0).get("id").getAsString()) != null);
        assertNotNull(FavoriteDao.getInstance().queryFavorite(kept.get(0).get("id").getAsString()));
    }

    @Test
    public void aRefusedRequestTellsTheUserItFailed() throws InterruptedException {
        // "expired" was never issued by the server, so the request is refused and the
        // favorite_fail toast is expected.
        LoginUserInfo.getInstance().setLoginToken(context, "expired", "", "me", AtworkConfig.DOMAIN_ID);

        keep("see you at 10");

        assertEquals(context.getString(R.string.favorite_fail), toast);
    }
}
