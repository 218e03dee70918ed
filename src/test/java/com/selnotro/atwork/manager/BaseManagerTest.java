/*
 * Checks that the notification channels exist and that BaseManager posts and cancels a
 * notification through the platform NotificationManager. Results are read back with Robolectric's
 * shadow. The notification carries sound and vibration flags of its own, and the
 * NotificationConfig passed to sendNotification decides which of them are posted.
 */
package com.selnotro.atwork.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseManagerTest {

    /** The app's start (DefaultStartupTask) makes the channels; a notifier posts into them. */
    @Test
    public void startMakesTheChannelsAndANoticeRingsOnlyAsAllowed() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(BaseManager.DEFAULT_CHANNEL_ID));
        // The other channel exists too and has no sound set.
        assertNull(manager.getNotificationChannel(BaseManager.OTHER_CHANNEL_ID).getSound());

        BaseManager notifier = new BaseManager();
        Notification loud = new NumberNotificationBuilder(context).setChannelId(BaseManager.channelId)
                .setSmallIcon(android.R.drawable.stat_notify_chat).setNumber(3).build();
        // The notification itself asks only for vibration, while the config below says vibrate
        // false and sound true. The posted defaults must be exactly DEFAULT_SOUND, so the config
        // replaces the notification's defaults rather than adding to them.
        loud.defaults = Notification.DEFAULT_VIBRATE;
        notifier.sendNotification(BaseManager.NotificationConfig.create().context(context).notifyId(7)
                .vibrate(false).sound(true).notification(loud));

        Notification posted = shadowOf(manager).getNotification(7);
        assertEquals(Notification.DEFAULT_SOUND, posted.defaults);
        // The badge number 3 set through NumberNotificationBuilder is kept on the posted
        // notification.
        assertEquals(3, posted.number);

        // Cancelling with the same id 7 removes the notification from the manager.
        notifier.cancelNotification(7);
        assertNull(shadowOf(manager).getNotification(7));
    }
}
