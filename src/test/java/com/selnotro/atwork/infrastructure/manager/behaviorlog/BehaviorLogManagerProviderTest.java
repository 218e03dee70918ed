/*
 * Asks BehaviorLogManagerProvider for the behavior log manager twice and checks that the first
 * answer is a BehaviorLogService.
 */
package com.selnotro.atwork.infrastructure.manager.behaviorlog;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.selnotro.atwork.infrastructure.plugin.behavior.IBehaviorLogManager;
import com.selnotro.atwork.modules.log.service.BehaviorLogService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The behavior log plug-in is loaded by its class name once, then handed out again. */
@RunWith(RobolectricTestRunner.class)
public class BehaviorLogManagerProviderTest {

    @Test
    public void providerLoadsTheLogServicePlugin() {
        IBehaviorLogManager manager = BehaviorLogManagerProvider.getBehaviorLogManager();
        assertTrue(manager instanceof BehaviorLogService);
        // assertSame compares identity, so a fresh instance on the second call would fail here.
        assertSame(manager, BehaviorLogManagerProvider.getBehaviorLogManager());
    }
}
