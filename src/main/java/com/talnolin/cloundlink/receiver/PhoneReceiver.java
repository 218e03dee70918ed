package com.talnolin.cloundlink.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * The phone's own calls, told to the meeting screens (which hold or end the meeting's audio): an outgoing call or
 * an answered one is off hook, an incoming one rings, and the end is idle.
 */
public class PhoneReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action;
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            action = "com.talnolin.cloundlink.call_state_offhook";
        } else {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                action = "com.talnolin.cloundlink.call_state_ringing";
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                action = "com.talnolin.cloundlink.call_state_offhook";
            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                action = "com.talnolin.cloundlink.call_state_idle";
            } else {
                return;
            }
        }
        BroadcastManager.getInstance().send(action, intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
    }
}
