/*
 * Tests that a schedule reminder posted through ScheduleNotifier always raises a notification, and
 * that NewCalendarNoticeFloatPopService puts a CalendarNoticeFloatWindow showing the schedule's
 * summary over the screen only when overlay drawing is allowed. The float service exposes that
 * window through a static companion getter, so each test reads it directly and destroys the
 * service to leave it null for the next test. The first two tests post a reminder by hand and idle
 * the main looper. The third runs the whole path against an AppServer: sign-in, the main screen
 * starting both services, the chat socket going online, and a server-side schedule whose reminder
 * is already due.
 */
package com.selnotro.atwork.modules.calendar.service;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnotro.atwork.calendar.schedule.ScheduleNotifier;
import com.selnotro.atwork.calendar.schedule.ScheduleTimeUtil;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.services.ImSocketService;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.SchedulesNotifyMessage;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.calendar.component.CalendarNoticeFloatWindow;
import com.selnotro.atwork.oct.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import server.AppServer;

/** A schedule reminder is posted as a notification; the float service shows it over the screen only where it may. */
@RunWith(RobolectricTestRunner.class)
public class NewCalendarNoticeFloatPopServiceTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Started only by the end-to-end test, so it stays null in the others and stop() checks it
     * before tearing down.
     */
    private AppServer server;
    /**
     * Services the end-to-end test builds from the main screen's start requests; stop() destroys
     * them so none keeps running into the next test.
     */
    private final List<ServiceController<?>> started = new ArrayList<>();

    @After
    public void stop() {
        // Services go down before the server they talk to is stopped.
        started.forEach(ServiceController::destroy);
        if (null != server) {
            server.stop();
            // Reloads BeeWorks from an empty JSON object so the socket address pointed at this
            // server does not carry into later tests.
            BeeWorks.getInstance().load("{}");
        }
    }

    /**
     * Builds a reminder to fire 900 seconds (fifteen minutes) before its schedule; the end-to-end
     * test's notification text starts with the fifteen-minute label, which matches this lead.
     */
    private static SchedulesNotifyMessage reminder(String id, String summary) {
        SchedulesNotifyMessage message = new SchedulesNotifyMessage();
        message.ownerScheduleId = id;
        message.scheduleSummary = summary;
        message.reminder.remindBeforeSeconds = 900;
        return message;
    }

    @Test
    public void aReminderIsNotifiedAndWithoutTheOverlayPermissionNothingFloats() {
        // Overlay drawing denied: the reminder may still notify but must not float.
        ShadowSettings.setCanDrawOverlays(false);
        ServiceController<NewCalendarNoticeFloatPopService> service = Robolectric.buildService(NewCalendarNoticeFloatPopService.class).create();

        // Idling the main looper right after posting runs the work queued on it, so the
        // notification and any window exist before the assertions.
        ScheduleNotifier.Companion.getInstance().postNotification(false, reminder("s2", "Review"));
        shadowOf(Looper.getMainLooper()).idle();

        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification: the reminder is notified even without the overlay.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // Without the permission the service never creates its window, so the static getter stays
        // null.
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
        // The window's content view carries the schedule's summary, not the reminder's id.
        assertEquals("Planning", ((TextView) window.findViewById(R.id.tv_content)).getText().toString());
        // Destroying the service must also clear the static window, or the next test would see
        // this one.
        service.destroy();
        assertNull(NewCalendarNoticeFloatPopService.Companion.getFloatWindow());
    }

    @Test
    public void aSchedulesReminderComesAtItsTimeAndFloatsOverTheMainScreen() throws Exception {
        // Both users share domain d1, so Nadia can be an attendee of Omar's schedule.
        server = AppServer.start();
        server.users.add("u-nadia", "nadia", "Nadia", "d1");
        server.users.add("u-omar", "omar", "Omar", "d1");
        Context context = RuntimeEnvironment.getApplication();
        // API and socket must both point at this server before the main screen starts the services
        // that connect.
        AtworkConfig.API_URL = server.url();
        BeeWorks.getInstance().config.socketAddress = server.im.address();
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u-nadia"), null, "u-nadia", "d1");
        LoginUserInfo.getInstance().setLoginUserBasic(context, "u-nadia", "d1", null, "nadia", "Nadia", null, null);
        ShadowSettings.setCanDrawOverlays(true);

        // Nadia's main screen starts the reminders' float, and the chat socket once her sessions are loaded (each service once).
        MainActivity.resetState();
        // Building the main screen through setup() is what queues the start requests for the
        // socket and float services.
        Robolectric.buildActivity(MainActivity.class).setup();
        Set<String> running = new HashSet<>();
        // Each poll drains every queued start request; the set lets each of the two services be
        // built once even if its intent comes again, and other services are ignored. It ends when
        // both have been seen.
        waitFor(() -> {
            for (Intent service; null != (service = shadowOf((Application) context).getNextStartedService()); ) {
                String name = service.getComponent().getClassName();
                if (ImSocketService.class.getName().equals(name) && running.add(name)) {
                    started.add(Robolectric.buildService(ImSocketService.class, service).create());
                } else if (NewCalendarNoticeFloatPopService.class.getName().equals(name) && running.add(name)) {
                    started.add(Robolectric.buildService(NewCalendarNoticeFloatPopService.class, service).create());
                }
            }
            return 2 == running.size();
        });
        // The schedule is only added once the server counts Nadia's socket online, so its reminder
        // reaches a live connection.
        waitFor(() -> server.im.isOnline("u-nadia"));

        // Omar's "Berth 4 walkthrough", Nadia invited, starts in ten minutes and reminds fifteen before: its time is now.
        LocalDateTime start = LocalDateTime.now().plusMinutes(10);
        JsonObject schedule = JsonParser.parseString("{\"summary\":\"Berth 4 walkthrough\",\"reminder\":{\"remind\":true,\"remind_before_seconds\":900},"
                + "\"attendees\":[{\"user_id\":\"u-nadia\",\"domain_id\":\"d1\",\"name\":\"Nadia\"}]}").getAsJsonObject();
        // BASIC_ISO_DATE gives yyyyMMdd, parsed to a number such as 20300105; the time is
        // hour*100+minute, so 14:10 becomes 1410. Both come from start, so they agree even when
        // ten minutes on crosses midnight.
        schedule.addProperty("begin_date", Long.parseLong(start.format(DateTimeFormatter.BASIC_ISO_DATE)));
        schedule.addProperty("begin_time", start.getHour() * 100 + start.getMinute());
        server.calendar.addSchedule("u-omar", schedule);

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waiting on the window also covers the notification, which is read next; its text is the
        // fifteen-minute label, a space, then the summary.
        waitFor(() -> null != NewCalendarNoticeFloatPopService.Companion.getFloatWindow());
        assertEquals(ScheduleTimeUtil.Helper.getRemindFifteenMinLabel() + " Berth 4 walkthrough", shadowOf(notifications).getAllNotifications()
                .get(0).extras.getString(Notification.EXTRA_TEXT));
        CalendarNoticeFloatWindow window = NewCalendarNoticeFloatPopService.Companion.getFloatWindow();
        assertEquals("Berth 4 walkthrough", ((TextView) window.findViewById(R.id.tv_content)).getText().toString());
    }
}
