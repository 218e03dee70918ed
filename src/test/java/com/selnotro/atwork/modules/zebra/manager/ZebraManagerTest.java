package com.selnotro.atwork.modules.zebra.manager;

import static org.junit.Assert.assertTrue;

import com.selnotro.atwork.infrastructure.plugin.PluginLoader;
import com.selnotro.atwork.infrastructure.plugin.zebra.IZebraPlugin;
import com.velbevan.workplus.zebra.ZebraPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start sets up the Zebra scanner module, which ZebraManager loads by name and hands its calls to. */
@RunWith(RobolectricTestRunner.class)
public class ZebraManagerTest {

    @Test
    public void theStartLoadsTheScannerModule() {
        assertTrue(PluginLoader.getPlugin(IZebraPlugin.class) instanceof ZebraPresenter);
    }
}
