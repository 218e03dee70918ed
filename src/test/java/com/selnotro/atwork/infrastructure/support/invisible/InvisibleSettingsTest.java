/*
 * Loads a BeeWorks configuration, builds InvisibleSettings from it, and checks which category and
 * name pairs it reports as hidden. loadSettings reads the shared BeeWorks instance, so the
 * configuration must be loaded before it is called.
 */
package com.selnotro.atwork.infrastructure.support.invisible;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.model.settingPage.SettingPageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings that the BeeWorks config hides, read from its "settingPage" block. */
@RunWith(RobolectricTestRunner.class)
public class InvisibleSettingsTest {

    @Test
    public void hidesTheSettingsThatTheConfigNames() {
        BeeWorks.getInstance().load("{\"settingPage\":{\"invisible\":[{\"category\":\"account\",\"names\":[\"password\",\"gesture\"]}]}}");
        InvisibleSettings settings = new InvisibleSettings();
        settings.loadSettings();

        assertTrue(settings.containsSetting(new SettingPageItem("account", "gesture")));
        // A pair is hidden only under its matching category, so gesture under general is not
        // hidden.
        assertFalse(settings.containsSetting(new SettingPageItem("general", "gesture")));
    }

    @Test
    public void aConfigWithoutSettingPageHidesNothing() {
        // An empty configuration has no settingPage, so no pair is hidden.
        BeeWorks.getInstance().load("{}");
        InvisibleSettings settings = new InvisibleSettings();
        settings.loadSettings();

        assertFalse(settings.containsSetting(new SettingPageItem("account", "password")));
    }
}
