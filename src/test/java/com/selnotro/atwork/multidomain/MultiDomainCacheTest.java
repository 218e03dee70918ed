/*
 * Checks that MultiDomainCache.INSTANCE.fetchDomains gets the domain list from a local AppServer,
 * hands it to an ApiCallback3 and saves it in AppSettings. It also checks that a stopped server
 * produces a networkFail and leaves nothing saved. Each test points AtworkConfig.API_URL at the
 * server before fetching. The fetch finishes asynchronously, so the callback writes into atomic
 * holders and waitFor polls them.
 */
package com.selnotro.atwork.multidomain;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.selnotro.atwork.api.sdk.ApiCallback3;
import com.selnotro.atwork.infrastructure.model.domain.DomainBrief;
import com.selnotro.atwork.infrastructure.shared.AppSettings;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import server.AppServer;

/** The domains the server hosts, fetched and kept for the next start. */
@RunWith(RobolectricTestRunner.class)
public class MultiDomainCacheTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Routes a success result into found and a networkFail code into error. error starts at 0, and
     * the failure wait treats any nonzero code as the failure having arrived.
     */
    private static ApiCallback3<List<DomainBrief>> callback(AtomicReference<List<DomainBrief>> found, AtomicInteger error) {
        return new ApiCallback3<List<DomainBrief>>() {
            @Override
            public void onSuccess(List<DomainBrief> result) {
                found.set(result);
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                error.set(errorCode);
            }
        };
    }

    @Test
    public void theHostedDomainsAreFetchedAndKept() throws Exception {
        AppServer server = AppServer.start();
        try {
            AtworkConfig.API_URL = server.url();
            // Only one domain is registered, so index 0 of both the reported list and the saved
            // list must be it.
            server.register.addDomain("d1", "Acme Cloud");
            AtomicReference<List<DomainBrief>> found = new AtomicReference<>();
            MultiDomainCache.INSTANCE.fetchDomains(callback(found, new AtomicInteger()));

            waitFor(() -> found.get() != null);
            assertEquals("Acme Cloud", found.get().get(0).getDomainName());
            // Reads AppSettings rather than the callback's list, to prove the domains were kept
            // for the next start.
            assertEquals("d1", AppSettings.getDomainBriefs(app).get(0).getDomainId());
        } finally {
            server.stop();
        }
    }

    @Test
    public void anUnreachableServerIsReportedAndNothingIsKept() throws Exception {
        AppServer server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        // The URL still names the stopped server, so the fetch reaches nothing and must take the
        // failure path.
        server.stop();
        AtomicInteger error = new AtomicInteger(0);
        MultiDomainCache.INSTANCE.fetchDomains(callback(new AtomicReference<>(), error));

        waitFor(() -> error.get() != 0);
        // Null, not an empty list: a failed fetch writes nothing to AppSettings.
        assertEquals(null, AppSettings.getDomainBriefs(app));
    }
}
