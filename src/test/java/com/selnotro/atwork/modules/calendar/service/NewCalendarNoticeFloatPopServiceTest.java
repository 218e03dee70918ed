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
import com.selnotro.atwork.modules.calendar.component.CalendarNoticeFloatWindow;
import com.selnotro.atwork.oct.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

/** A schedule reminder is posted as a notification; the float service shows it over the screen only where it may. */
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
    public void aReminderIsNotifiedAndWithoutTheOverlayPermissionNothingFloats() {
        ShadowSettings.setCanDrawOverlays(false);
        ServiceController<NewCalendarNoticeFloatPopService> service = Robolectric.buildService(NewCalendarNoticeFloatPopService.class).create();

        ScheduleNotifier.Companion.getInstance().postNotification(false, reminder("s2", "Review"));
        shadowOf(Looper.getMainLooper()).idle();

        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        assertNull(NewCalendarNoticeFloatPopService.Companion.getFloatWindow());
        service.destroy();
    }

    @Test
    public void withTheOverlayPermissionTheReminderFloatsOverTheScreen() {
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<NewCalendarNoticeFloatPopService> service = Robolectric.buildService(NewCalendarNoticeFloatPopService.class).create();

        ScheduleNotifier.Companion.getInstance().postNotification(false, reminder("s3", "Planning"));
        shadowOf(Looper.getMainLooper()).idle();

        CalendarNoticeFloatWindow window = NewCalendarNoticeFloatPopService.Companion.getFloatWindow();
        assertNotNull(window);
        assertEquals("Planning", ((TextView) window.findViewById(R.id.tv_content)).getText().toString());
        service.destroy();
        assertNull(NewCalendarNoticeFloatPopService.Companion.getFloatWindow());
    }
}
