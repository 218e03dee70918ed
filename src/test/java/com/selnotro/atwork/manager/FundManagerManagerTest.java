/*
 * Looks up CertApi through ServiceManager and checks that FundManagerManager implements it. One
 * test checks that a ticket requested on the signed-in user's behalf can be redeemed by the server
 * for that user. The other checks that a certificate application the server does not grant returns
 * an empty string. Setup signs in by filling a LoginToken object and storing basic user info, then
 * stops the server after each test.
 */
package com.selnotro.atwork.manager;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.velbevan.workplus.fund.api.CertApi;
import com.xiaojinzi.component.impl.service.ServiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * The certificate screen finds the CertApi service by its interface and asks it for a user ticket.
 */
@RunWith(RobolectricTestRunner.class)
public class FundManagerManagerTest {

    private AppServer server;
    private Context context;
    /**
     * Set by the getUserTicket callback; it stays null until the answer arrives.
     */
    private String ticket;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        // The token object carries both the user id and an access token the server issued for
        // "me".
        LoginUserInfo.LoginToken login = new LoginUserInfo.LoginToken();
        login.userId = "me";
        login.accessToken = server.signIn("me");
        LoginUserInfo.getInstance().setLoginToken(context, login);
        LoginUserInfo.getInstance().setLoginUserBasic(context, "me", "d1", null, "me", "Me", "", "me");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void certServiceHandsOutATicketOfTheSignedInUser() throws Exception {
        CertApi certApi = ServiceManager.get(CertApi.class);
        assertTrue(certApi instanceof FundManagerManager);

        certApi.getUserTicket(context, received -> ticket = received);
        waitFor(() -> ticket != null);
        assertNotNull(ticket);
        // takeTicket returns the user id the ticket was issued for, which ties the ticket to "me".
        assertEquals("me", server.account.takeTicket(ticket));
    }

    @Test
    public void refusedApplicationGivesAnEmptyAnswer() {
        CertApi certApi = ServiceManager.get(CertApi.class);
        // The application is called synchronously against a path the server does not grant, and
        // the expected answer is an empty string.
        assertEquals("", certApi.applyCert("a.pdf", server.url() + "certs/none", "CN=me"));
    }
}
