/*
 * Checks that a generated module application, on onCreate, registers its host with the router,
 * service, interceptor, degrade and fragment centers, and that after onDestroy the router and
 * fragment centers no longer report it. The same check runs for two generated modules.
 */
package com.xiaojinzi.component.impl.application;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.xiaojinzi.component.impl.RouterCenter;
import com.xiaojinzi.component.impl.RouterDegradeCenter;
import com.xiaojinzi.component.impl.fragment.FragmentCenter;
import com.xiaojinzi.component.impl.interceptor.InterceptorCenter;
import com.xiaojinzi.component.impl.service.ServiceCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModuleApplicationTest {

    @Test
    public void aModuleRegistersItsHostWithEveryCenterUntilDestroyed() {
        // Both modules go through the same steps, each with its own host.
        ZoomApiModuleCheck.run(new Zoom_apiModuleAppGeneratedDefault());
        ZoomApiModuleCheck.run(new AppModuleAppGeneratedDefault());
    }

    private static class ZoomApiModuleCheck {
        static void run(ModuleApplicationImpl module) {
            // The host is read first, as the key every center is asked about.
            String host = module.getHost();
            // onCreate takes the Robolectric application and does the registering.
            module.onCreate(RuntimeEnvironment.getApplication());
            assertTrue(RouterCenter.getInstance().isRegistered(host));
            assertTrue(ServiceCenter.getInstance().isRegistered(host));
            assertTrue(InterceptorCenter.getInstance().isRegistered(host));
            assertTrue(RouterDegradeCenter.getInstance().isRegistered(host));
            assertTrue(FragmentCenter.getInstance().isRegistered(host));

            // Only the router and fragment centers are asserted after destroy.
            module.onDestroy();
            assertFalse(RouterCenter.getInstance().isRegistered(host));
            assertFalse(FragmentCenter.getInstance().isRegistered(host));
        }
    }
}
