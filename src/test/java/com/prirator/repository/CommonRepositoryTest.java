/*
 * Before each test, signIn starts an AppServer, signs in u1 and builds a plain Activity for
 * requests. It also seeds a volume owned by u2 that holds one file. aclOf builds the DocRequest
 * for that file and runs the suspend call getCurrentItemAcl with runBlocking on the IO dispatcher
 * in a separate thread. The test thread polls with waitFor until that thread ends. The tests check
 * the first fetch, that a repeated lookup keeps the first value, and that a non-member gets 0.
 */
package com.prirator.repository;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.prirator.api.request.DocRequest;
import com.prirator.api.resp.DocRoleResp;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import server.AppServer;
import server.DocEndpoints;

/** Opening a doc asks for the acl the user holds on it first: fetched from the server, kept for a minute. */
@RunWith(RobolectricTestRunner.class)
public class CommonRepositoryTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    private Activity activity;
    private String volumeId;
    private String itemId;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        Context context = RuntimeEnvironment.getApplication();
        LoginUserInfo.LoginToken token = new LoginUserInfo.LoginToken();
        token.userId = "u1";
        token.accessToken = server.signIn("u1");
        LoginUserInfo.getInstance().setLoginToken(context, token);
        // DocRequestBuilder needs an Activity, so a bare one is built.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Owned by u2, so u1 holds an acl only once a test adds u1 as a member.
        volumeId = server.docs.addVolume("org1", "custom", "Design", "u2");
        itemId = server.docs.addItem(volumeId, "", "plan.pdf", "file", 1200, "u2").get("id").getAsString();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The acl lookup, run on IO as the doc list does, waited for. */
    private DocRoleResp.Result aclOf(CommonRepository repository) throws Exception {
        DocRequest request = new DocRequest.DocRequestBuilder(activity).volumeId(volumeId).volumeType("custom")
                .ownerCode("org1").itemId(itemId).build();
        // A one-element array lets the lambda hand its result out.
        DocRoleResp.Result[] answer = {null};
        // runBlocking runs on its own thread while the test thread keeps polling with waitFor.
        Thread worker = new Thread(() -> {
            try {
                // The Java lambda stands in for the suspend block: it passes runBlocking's
                // continuation to getCurrentItemAcl, and the untyped result is cast.
                answer[0] = (DocRoleResp.Result) BuildersKt.runBlocking(Dispatchers.getIO(),
                        (scope, continuation) -> repository.getCurrentItemAcl(request, continuation));
            } catch (InterruptedException e) {
                // Runnable cannot throw checked exceptions, so an interrupt is rethrown unchecked.
                throw new RuntimeException(e);
            }
        });
        worker.start();
        // If the worker failed, answer[0] stays null and the caller gets null.
        waitFor(() -> !worker.isAlive());
        return answer[0];
    }

    @Test
    public void fetchesTheMembersAclAndKeepsItForAMinute() throws Exception {
        server.docs.addMember(volumeId, "u1", DocEndpoints.READ);
        CommonRepository repository = new CommonRepository();

        DocRoleResp.Result first = aclOf(repository);
        // The server widens u1's acl to READ|WRITE between two lookups on the same repository.
        server.docs.addMember(volumeId, "u1", DocEndpoints.READ | DocEndpoints.WRITE);
        DocRoleResp.Result second = aclOf(repository);

        assertEquals(DocEndpoints.READ, first.getAcl());
        assertEquals("plan.pdf", first.getItem().name);
        // The second lookup still gives READ, the kept value, not the widened one.
        assertEquals(DocEndpoints.READ, second.getAcl());
    }

    @Test
    public void aStrangerHoldsNoAcl() throws Exception {
        DocRoleResp.Result result = aclOf(new CommonRepository());

        // With no membership for u1, the acl comes back as 0.
        assertEquals(0, result.getAcl());
    }
}
