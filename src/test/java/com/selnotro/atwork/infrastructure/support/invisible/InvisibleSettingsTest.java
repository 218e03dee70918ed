package com.selnotro.atwork.infrastructure.support.invisible;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.beeworks.settingPage.BeeWorksInvisibleSetting;
import com.selnotro.atwork.infrastructure.beeworks.settingPage.BeeWorksSettingPage;
import com.selnotro.atwork.infrastructure.model.settingPage.SettingPageItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The settings that the BeeWorks config hides, by category and name. */
@RunWith(RobolectricTestRunner.class)
public class InvisibleSettingsTest {

    @After
    public void clearConfig() {
        BeeWorks.getInstance().settingPage = null;
    }

    @Test
    public void hiddenSettings_comeFromTheConfig() {
        BeeWorks.getInstance().settingPage = new BeeWorksSettingPage(new BeeWorksInvisibleSetting[]{
                new BeeWorksInvisibleSetting("account", new String[]{"logout", "password"})});
        InvisibleSettings settings = new InvisibleSettings(true, new ArrayList<>());
        assertFalse(settings.containsSetting(new SettingPageItem("account", "logout")));

        settings.loadSettings();

        assertTrue(settings.containsSetting(new SettingPageItem("account", "password")));
        assertFalse(settings.containsSetting(new SettingPageItem("general", "logout")));
    }
}
