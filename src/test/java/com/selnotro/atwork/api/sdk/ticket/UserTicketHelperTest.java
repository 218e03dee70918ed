/*
 * Obtains a user ticket from a local AppServer and checks it against the server's account store.
 * The ticket URL is built by filling an access token into the user-ticket template with
 * String.format. With u1's token, the ticket maps back to u1 exactly once. With a token the server
 * never issued, the helper returns an empty string.
 */
package com.selnotro.atwork.api.sdk.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * A signed-in user gets a one-time ticket that stands for them.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTicketHelperTest {

    private AppServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.LoginToken token = new LoginUserInfo.LoginToken();
        token.userId = "u1";
        token.accessToken = server.signIn("u1");
        LoginUserInfo.getInstance().setLoginToken(context, token);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void ticketStandsForTheSignedInUserOnce() {
        // The template from UrlConstantManager has a format slot for the access token, so the URL
        // already carries u1's token when it is handed to getTicket.
        String url = String.format(com.selnotro.atwork.api.sdk.UrlConstantManager.getInstance().getUserTicketUrl(),
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));

        String ticket = UserTicketHelper.getTicket(context, "org1", url, null);

        // takeTicket returns the user a ticket belongs to and uses it up, which is why the second
        // call on the same ticket returns null.
        assertEquals("u1", server.account.takeTicket(ticket));
        assertNull(server.account.takeTicket(ticket));
    }

    @Test
    public void unknownTokenGivesNoTicket() {
        String url = String.format(com.selnotro.atwork.api.sdk.UrlConstantManager.getInstance().getUserTicketUrl(), "stale");

        // An unknown token yields an empty string rather than null. The last argument, 1000 here
        // and null in the test above, is passed as it stands.
        assertEquals("", UserTicketHelper.getTicket(context, "org1", url, 1000));
    }
}
