package com.selnotro.atwork.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.selnotro.atwork.infrastructure.plugin.PluginConfig;
import com.w6s.live.LivePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginManagersTest {

    @Test
    public void liveModuleIsLoadedByNameAndStarted() {
        Context context = RuntimeEnvironment.getApplication();
        LivePluginManager.Companion.getInstance().startLive(context);

        assertSame(context, LivePresenter.initialized);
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
