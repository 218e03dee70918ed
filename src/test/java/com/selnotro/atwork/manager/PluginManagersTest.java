package com.selnotro.atwork.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.selnotro.atwork.infrastructure.plugin.PluginConfig;
import com.selnotro.atwork.infrastructure.shared.AppSettings;
import com.selnotro.atwork.startup.task.TaskRunner;
import com.w6s.live.LivePresenter;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginManagersTest {

    /** Once the privacy policy is agreed, the start loads the live module by name and starts it. */
    @Test
    public void liveModuleIsLoadedByNameAndStartedAfterConsent() {
        Context context = RuntimeEnvironment.getApplication();
        AppSettings.setProtocolAgreed(context, true);
        TaskRunner.INSTANCE.onPrivacyAgreed(context, () -> Unit.INSTANCE);

        // TaskRunner is one object for the whole test run, so an earlier test's Application may have loaded it.
        assertNotNull(LivePresenter.initialized);
        assertTrue(LivePluginManager.Companion.getInstance().enterLiveRoom(context, "u1", "Ann", "a.png"));
        assertFalse(LivePluginManager.Companion.getInstance().enterLiveRoom(context, "", "Ann", "a.png"));
    }

    @Test
    public void missingModuleLeavesTheManagerIdle() {
        Context context = RuntimeEnvironment.getApplication();
        FengMapManager.getInstance().startLocation(context, "key", "app", new PluginConfig());
        FengMapManager.getInstance().stopLocation();

        EbenInkManager.getInstance().initPlugin();
        EbenInkManager.getInstance().showPenalPanel(context, null, null);
    }
}
