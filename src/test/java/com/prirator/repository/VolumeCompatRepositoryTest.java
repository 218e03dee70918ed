/*
 * Tests VolumeCompatRepository's sync of the volumes shown for an org, against an in-process
 * AppServer where u1 is signed in. The sync helper runs callCompatApiList through runBlocking on
 * the IO dispatcher in a worker thread, waits for the thread to end, then idles the main looper
 * before the test reads getVolumes. The one test builds volumes of several types in two orgs, some
 * with u1 as a member and some without, and expects only the org's own space and the spaces u1 can
 * read to be listed.
 */
package com.prirator.repository;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.prirator.api.request.DocRequest;
import com.prirator.model.Volume;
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
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import server.AppServer;
import server.DocEndpoints;

/** The share-space tab's volumes: the org's own spaces and those shared with it, fetched and kept for the org. */
@RunWith(RobolectricTestRunner.class)
public class VolumeCompatRepositoryTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    /**
     * Built fresh in signIn and used as the context of each DocRequest.
     */
    private Activity activity;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        Context context = RuntimeEnvironment.getApplication();
        LoginUserInfo.LoginToken token = new LoginUserInfo.LoginToken();
        token.userId = "u1";
        token.accessToken = server.signIn("u1");
        LoginUserInfo.getInstance().setLoginToken(context, token);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the sync on IO, as the tab does, and waits for it. */
    private static void sync(VolumeCompatRepository repository, DocRequest request) throws Exception {
        Thread worker = new Thread(() -> {
            try {
                BuildersKt.runBlocking(Dispatchers.getIO(), (scope, continuation) -> repository.callCompatApiList(request, continuation));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        worker.start();
        waitFor(() -> !worker.isAlive());
        // Runs whatever was posted to the main looper during the sync, so getVolumes().getValue()
        // reflects the result when the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** On a phone the employee's own space is left to the my-docs tab. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-normal")
    public void listsTheOrgsSpacesAndThoseSharedWithIt() throws Exception {
        // org1's own space, which the test expects to see listed and to come first.
        String org = server.docs.addVolume("org1", "org", "Org One docs", "u1");
        String custom = server.docs.addVolume("org1", "custom", "Design", "u2");
        // u1 reads Design, so it should be listed.
        server.docs.addMember(custom, "u1", DocEndpoints.READ);
        // u1 is not a member of this volume, so it should be left out.
        server.docs.addVolume("org1", "custom", "Board only", "u2");
        // The employee space is left out on this phone-sized configuration.
        server.docs.addVolume("org1", "employee", "My docs", "u1");
        String shared = server.docs.addVolume("org2", "custom", "Partner share", "u3");
        server.docs.addMember(shared, "u1", DocEndpoints.READ);
        // A volume of org2 with u1 as a reader, linked to org1, so it counts as shared with org1.
        server.docs.associate(shared, "org1");
        // An org-type volume of another org, expected to be absent even though u1 is the last
        // argument.
        server.docs.addVolume("org2", "org", "Org Two docs", "u1");
        DocRequest request = new DocRequest.DocRequestBuilder(activity).orgCode("org1").build();
        VolumeCompatRepository repository = new VolumeCompatRepository(request);
        // Keeps the LiveData actively observed during the sync; the observer itself ignores every
        // value.
        repository.getVolumes().observeForever(volumes -> { });

        sync(repository, request);

        List<String> names = new ArrayList<>();
        for (Volume volume : repository.getVolumes().getValue()) {
            names.add(volume.name);
        }
        names.sort(String::compareTo);
        // Sorted, the names compare character by character: 'D' < 'O' < 'P'.
        assertEquals("[Design, Org One docs, Partner share]", names.toString());
        // Checks the unsorted list: org1's own space should be at the front.
        assertEquals(org, repository.getVolumes().getValue().get(0).id);
    }
}
