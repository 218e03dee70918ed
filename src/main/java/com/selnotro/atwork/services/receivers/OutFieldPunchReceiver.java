package com.selnotro.atwork.services.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.services.support.PunchAlarmHelper;
import com.selnotro.atwork.utils.OutFieldPunchHelper;

/**
 * Woken by the punch alarms: punches for the organization in the "out_field_org_id" extra. The
 * daily alarm at the start of work punches "start" and starts the repeating punch; the repeating
 * punch punches "normal" and, once the work time is over, "end" and stops.
 */
public class OutFieldPunchReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String orgId = intent.getStringExtra("out_field_org_id");
        if (TextUtils.isEmpty(orgId)) {
            return;
        }
        int startWorkTime = PersonalShareInfo.getInstance().getStartWorkTime(context, orgId);
        int endWorkTime = PersonalShareInfo.getInstance().getEndWorkTime(context, orgId);
        if (startWorkTime == -1 || endWorkTime == -1) {
            return;
        }

        if (!intent.getBooleanExtra(PunchAlarmHelper.EXTRA_INTERVAL_PUNCH, false)) {
            OutFieldPunchHelper.requestOutFieldPunch(context, orgId, OutFieldPunchHelper.IntervalType.start, null);
            OutFieldPunchHelper.scheduleIntervalPunch(context, orgId, startWorkTime, endWorkTime);
            return;
        }

        if (PunchAlarmHelper.minuteOfDay(System.currentTimeMillis()) >= endWorkTime) {
            OutFieldPunchHelper.requestOutFieldPunch(context, orgId, OutFieldPunchHelper.IntervalType.end, null);
            PunchAlarmHelper.stopIntervalPunch(context, orgId);
        } else {
            OutFieldPunchHelper.requestOutFieldPunch(context, orgId, OutFieldPunchHelper.IntervalType.normal, null);
        }
    }
}
