/*
 * Checks the alarms behind out-field punching through Robolectric's shadow AlarmManager. The first
 * test schedules the org's daily alarm from a minute-of-day value and inspects its time, its
 * repeat interval and the intent it will fire. The second hands that kind of intent straight to
 * OutFieldPunchReceiver. It expects an interval punch alarm only once the org's start and end work
 * times are stored in shared preferences.
 */
package com.selnotro.atwork.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.selnotro.atwork.infrastructure.utils.SharedPrefUtils;
import com.selnotro.atwork.services.receivers.OutFieldPunchReceiver;
import com.selnotro.atwork.services.support.PunchAlarmHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class OutFieldPunchTest {

    private Context context;
    private AlarmManager alarmManager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void scheduleOrgPunch_setsADailyAlarmAtTheStartOfWorkThatWakesTheReceiverForTheOrg() {
        // 9 * 60 + 30 is 570 minutes after midnight, which the checks below read back as 09:30.
        OutFieldPunchHelper.scheduleOrgPunch(context, "org1", 9 * 60 + 30);

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The trigger must lie ahead of now, so a 09:30 that has already passed today is expected
        // to move to a later day.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));

        // The PendingIntent's saved intent shows what the alarm will deliver: the receiver class
        // and the org id extra.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(OutFieldPunchReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals("org1", fired.getStringExtra("out_field_org_id"));
    }

    @Test
    public void receiver_startsTheIntervalPunchInWorkTime_andDoesNothingForAnOrgWithoutWorkTimes() {
        Intent daily = new Intent(context, OutFieldPunchReceiver.class).putExtra("out_field_org_id", "org2");

        new OutFieldPunchReceiver().onReceive(context, daily);
        // org2 has no work times stored yet, so the receiver is expected to schedule nothing.
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());

        // A start of 0 and an end of 24*60-1 = 1439 cover the whole day, so any moment the test
        // runs falls inside work time.
        SharedPrefUtils.putInt(context, "personal_share_info", "START_WORK_TIME_org2", 0);
        SharedPrefUtils.putInt(context, "personal_share_info", "END_WORK_TIME_org2", 24 * 60 - 1);
        new OutFieldPunchReceiver().onReceive(context, daily);

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertNotNull(alarm);
        // The repeat is PUNCH_INTERVAL_MS rather than a day, and the boolean extra marks the fired
        // intent as an interval punch.
        assertEquals(PunchAlarmHelper.PUNCH_INTERVAL_MS, alarm.getIntervalMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("org2", fired.getStringExtra("out_field_org_id"));
        assertTrue(fired.getBooleanExtra(PunchAlarmHelper.EXTRA_INTERVAL_PUNCH, false));
    }
}
