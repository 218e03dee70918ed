package com.selnotro.atwork.modules.calendar.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.selnotro.atwork.calendar.schedule.ScheduleNotifier;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.SchedulesNotifyMessage;
import com.selnotro.atwork.oct.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

/** A schedule reminder is posted as a notification and shown over the screen by the float service. */
@RunWith(RobolectricTestRunner.class)
public class NewCalendarNoticeFloatPopServiceTest {

    private static SchedulesNotifyMessage reminder(String id, String summary) {
        SchedulesNotifyMessage message = new SchedulesNotifyMessage();
        message.ownerScheduleId = id;
        message.scheduleSummary = summary;
        message.reminder.remindBeforeSeconds = 900;
        return message;
    }

    @Test
    public void aReminderIsNotifiedAndFloatsOverTheScreen() {
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<NewCalendarNoticeFloatPopService> service = Robolectric.buildService(NewCalendarNoticeFloatPopService.class).create();

        ScheduleNotifier.getInstance().postNotification(false, reminder("s1", "Standup"));
        shadowOf(Looper.getMainLooper()).idle();

        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertNotNull(NewCalendarNoticeFloatPopService.getFloatWindow());
        TextView content = NewCalendarNoticeFloatPopService.getFloatWindow().findViewById(R.id.tv_content);
        assertEquals("Standup", content.getText().toString());

        service.destroy();
        assertNull(NewCalendarNoticeFloatPopService.getFloatWindow());
    }

    @Test
    public void withoutTheOverlayPermissionNothingFloats() {
        ShadowSettings.setCanDrawOverlays(false);
        ServiceController<NewCalendarNoticeFloatPopService> service = Robolectric.buildService(NewCalendarNoticeFloatPopService.class).create();

        NewCalendarNoticeFloatPopService.sendShowBroadcast(reminder("s2", "Review"));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(NewCalendarNoticeFloatPopService.getFloatWindow());
        service.destroy();
    }
}
