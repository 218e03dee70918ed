package com.selnotro.atwork.services.support;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.selnotro.atwork.services.receivers.OutFieldPunchReceiver;

import java.util.Calendar;

/**
 * Sets the alarms of the out-field punch. Work times are minutes after midnight.
 */
public class PunchAlarmHelper {

    /** Between start and end of work, a punch is made at this interval. */
    public static final long PUNCH_INTERVAL_MS = 30 * 60 * 1000L;

    /** Marks an intent of the repeating punch between start and end of work. */
    public static final String EXTRA_INTERVAL_PUNCH = "out_field_interval_punch";

    /** Daily alarm at the start of work: the intent is broadcast at that time each day. */
    public static void setPunchAlarm(Context context, Intent intent, int startWorkTime) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode(intent), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager(context).setRepeating(AlarmManager.RTC_WAKEUP, nextTimeOfDay(startWorkTime),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Punches at each interval from now until the end of work; outside the work time nothing is
     * set.
     */
    public static void startIntervalPunch(Context context, String organizationId, int startWorkTime, int endWorkTime) {
        int now = minuteOfDay(System.currentTimeMillis());
        if (now < startWorkTime || now > endWorkTime) {
            return;
        }
        Intent intent = new Intent(context, OutFieldPunchReceiver.class);
        intent.putExtra("out_field_org_id", organizationId);
        intent.putExtra(EXTRA_INTERVAL_PUNCH, true);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode(intent), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager(context).setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + PUNCH_INTERVAL_MS,
                PUNCH_INTERVAL_MS, pendingIntent);
    }

    /** Stops the repeating punch of the organization, as at the end of work. */
    public static void stopIntervalPunch(Context context, String organizationId) {
        Intent intent = new Intent(context, OutFieldPunchReceiver.class);
        intent.putExtra("out_field_org_id", organizationId);
        intent.putExtra(EXTRA_INTERVAL_PUNCH, true);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode(intent), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager(context).cancel(pendingIntent);
    }

    public static int minuteOfDay(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    private static long nextTimeOfDay(int minuteOfDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, minuteOfDay / 60);
        calendar.set(Calendar.MINUTE, minuteOfDay % 60);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return calendar.getTimeInMillis();
    }

    /** One alarm per organization and kind, so each replaces only its own. */
    private static int requestCode(Intent intent) {
        String orgId = intent.getStringExtra("out_field_org_id");
        int code = orgId == null ? 0 : orgId.hashCode();
        return intent.getBooleanExtra(EXTRA_INTERVAL_PUNCH, false) ? code + 1 : code;
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
