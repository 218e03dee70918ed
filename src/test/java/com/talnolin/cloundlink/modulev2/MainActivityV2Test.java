package com.talnolin.cloundlink.modulev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.impl.MeetingPluginImpl;
import com.talnolin.cloundlink.modulev2.tabs.MeetingFragment;
import com.talnolin.cloundlink.modulev2.tabs.MineFragment;
import com.talnolin.cloundlink.service.CloudLinkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The module's main screen as the program reaches it: the notification that keeps a call in the foreground. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityV2Test {

    @Test
    public void theCallsNotificationOpensTheMainScreenWithItsMeetingAndMineTabs() {
        Application app = RuntimeEnvironment.getApplication();
        new MeetingPluginImpl().initApplication(app, app);
        CloudLinkService service = Robolectric.buildService(CloudLinkService.class).create().get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivityV2.class.getName(), opened.getComponent().getClassName());

        MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MeetingFragment meeting = (MeetingFragment) main.getSupportFragmentManager().getFragments().get(0);
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().getFragments().get(2);
        assertTrue(meeting.isVisible());
        assertFalse(mine.isVisible());

        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_mine);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mine.isVisible());
        assertFalse(meeting.isVisible());
    }
}
