/*
 * Runs RedEnvelopeManager's grab and give calls against AppServer's wallet endpoints, signed in as
 * u2. grab and give each wrap an asynchronous callback in a one-element array and wait until it is
 * filled. They return the amount grabbed or the message given on success, and the Integer status
 * on refusal. Tests seed envelopes or wallet accounts directly on the server and afterwards read
 * the server's envelopes back to check the amounts.
 */
package com.selnotro.atwork.redenvelope;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.selnotro.atwork.api.sdk.ApiCallback3;
import com.selnotro.atwork.api.sdk.ResultCallback;
import com.selnotro.atwork.api.sdk.wallet.responseJson.GrabRedEnvelopeResponseJson;
import com.selnotro.atwork.api.sdk.walletapi.request.GiveRedEnvelopeRequest2;
import com.selnotro.atwork.api.sdk.walletapi.request.GrabRedEnvelopeRequest;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;
import server.WalletEndpoints;

/** Grabbing a red envelope's share against the server's envelopes. */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeManagerTest {

    private AppServer server;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        Context context = RuntimeEnvironment.getApplication();
        // Builds the token by hand with only userId and accessToken, then stores it through the
        // two-argument setLoginToken.
        LoginUserInfo.LoginToken token = new LoginUserInfo.LoginToken();
        token.userId = "u2";
        token.accessToken = server.signIn("u2");
        LoginUserInfo.getInstance().setLoginToken(context, token);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The share grabbed, or the refusal's status. */
    private Object grab(String id) throws InterruptedException {
        // Holds a Long amount, an Integer status or the message. The tests compare with long
        // literals such as 333L for amounts, because an int literal would not equal a Long.
        Object[] answer = {null};
        // Asks for a share of envelope id, paid to u2 as a user.
        GrabRedEnvelopeRequest request = GrabRedEnvelopeRequest.newBuilder().setTransactionId(id).setTo("u2").setToType("user").build();
        RedEnvelopeManager.grabRedEnvelope(request, new ResultCallback<GrabRedEnvelopeResponseJson>() {
            @Override
            public void onSuccess(GrabRedEnvelopeResponseJson json) {
                answer[0] = json.result.grabbedMoney;
            }

            @Override
            public void onFailure(int status, String errorMsg) {
                answer[0] = status;
            }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void grabTakesAShareOnce() throws Exception {
        // u1's envelope of 1000 in 3 shares, expiring one minute from now.
        server.wallet.addRedEnvelope("t1", "u1", 1000, 3, System.currentTimeMillis() + 60_000);

        // The first grab returns 333 and leaves 1000 − 333 = 667 in the envelope.
        assertEquals(333L, grab("t1"));
        assertEquals(667L, server.wallet.envelopes.get("t1").moneyLeft);
        // A second grab of the same envelope by the same user is refused with status 207042.
        assertEquals(207042, grab("t1"));
    }

    @Test
    public void expiredAndSnappedUpEnvelopesAreRefused() throws Exception {
        // "old" expired 1 ms ago and "gone" has 0 shares; they are refused with 207040 and 207043
        // respectively.
        server.wallet.addRedEnvelope("old", "u1", 500, 2, System.currentTimeMillis() - 1);
        server.wallet.addRedEnvelope("gone", "u1", 500, 0, System.currentTimeMillis() + 60_000);

        assertEquals(207040, grab("old"));
        assertEquals(207043, grab("gone"));
    }

    /** The message given, or the refusal's status. */
    private Object give(String payPassword) throws InterruptedException {
        Object[] answer = {null};
        // An equal-share envelope of 500 in one share for user u3 in domain atwork, paid with the
        // given pay password.
        GiveRedEnvelopeRequest2 request = GiveRedEnvelopeRequest2.newInstance().setRule(RedEnvelopeRule.EQUIVALENT)
                .setAmount(500).setCount(1).setPayPassword(payPassword).setParticipantType(ParticipantType.User)
                .setParticipantId("u3").setParticipantDomainId("atwork").setCongratulations("hi");
        RedEnvelopeManager.giveRedEnvelope(request, new ApiCallback3<RedEnvelopeChatMessage>() {
            @Override
            public void onSuccess(RedEnvelopeChatMessage message) {
                answer[0] = message;
            }

            @Override
            public void onFail(int status, String errorMsg) {
                answer[0] = status;
            }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void givingPaysFromTheWalletWithThePayPassword() throws Exception {
        // u2's wallet has balance 800 and pay password 123456; the test reads this same object
        // later to see the deduction.
        WalletEndpoints.Account account = new WalletEndpoints.Account();
        account.payPassword = "123456";
        account.balance = 800;
        server.wallet.accounts.put("u2", account);

        // The wrong password is refused with 207006. The balance check after the next give shows
        // only that give was charged: 800 − 500 = 300.
        assertEquals(207006, give("654321"));
        RedEnvelopeChatMessage message = (RedEnvelopeChatMessage) give("123456");
        assertEquals(300, account.balance);
        assertEquals("u3", message.to);
        // Nobody has grabbed the new envelope yet, so all 500 is still in it.
        assertEquals(500L, server.wallet.envelopes.get(message.mTransactionId).moneyLeft);
        // With 300 left, another 500 is refused with status 207007.
        assertEquals(207007, give("123456"));
    }
}
