/*
 * Exercises the BeeWorks singleton's load, save and configure cycle and its effect on
 * AtworkConfig's API address and domain id. Because the instance is shared, every test ends by
 * loading an empty configuration.
 */
package com.selnotro.atwork.infrastructure.beeworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BeeWorksTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        // Loading "{}" clears whatever a test loaded, so later tests start from an empty
        // configuration.
        BeeWorks.getInstance().load("{}");
    }

    @Test
    public void aSavedConfigurationWinsOverTheShippedOneAndPointsTheApi() {
        BeeWorks beeWorks = BeeWorks.getInstance();
        beeWorks.load("{\"config\":{\"apiAddress\":\"http://127.0.0.1:9000/v1/\",\"domainId\":\"d9\"},"
                + "\"protocol\":{\"enabled\":true}}");
        // Saves the loaded configuration. The next line empties the in-memory copy, so anything
        // seen after configure must come from what was saved.
        beeWorks.save(app);
        beeWorks.load("{}");
        // With an empty configuration the API URL falls back to AtworkConfig.API_URL.
        assertEquals(AtworkConfig.API_URL, AtworkConfig.getApiUrl());

        List<BeeWorks> configured = new ArrayList<>();
        // configure reads the saved configuration back and hands the instance to the callback,
        // which collects it here.
        beeWorks.configure(app, configured::add);

        assertSame(beeWorks, configured.get(0));
        assertTrue(beeWorks.isAvailable());
        assertTrue(beeWorks.protocol.isEnabled());
        assertEquals("http://127.0.0.1:9000/v1/", AtworkConfig.getApiUrl());
        assertEquals("d9", AtworkConfig.getDomainId());
    }

    @Test
    public void unreadableJsonLeavesAnEmptyConfiguration() {
        BeeWorks beeWorks = BeeWorks.getInstance();
        beeWorks.load("{not json");
        // Even after unparseable JSON the config field is not null, and the API URL stays at the
        // default.
        assertFalse(null == beeWorks.config);
        assertEquals(AtworkConfig.API_URL, AtworkConfig.getApiUrl());
    }
}
