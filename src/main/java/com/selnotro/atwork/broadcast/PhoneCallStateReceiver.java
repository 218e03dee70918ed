/*
 * Turns telephony broadcasts into call lifecycle hooks for subclasses. onReceive keeps the dialled
 * number from outgoing-call broadcasts, maps the string state extra of phone-state broadcasts to a
 * CALL_STATE value, and hands that value to handleCallState. handleCallState compares it with the
 * previous state to tell apart a new incoming call, a new outgoing call, a missed call and the end
 * of either kind, then calls the matching abstract method. The previous state, number, start time
 * and direction are static, so they are shared by every instance and persist between broadcasts;
 * the static block seeds them when the class loads.
 */
package com.selnotro.atwork.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.w6s.AppContextHolder;

public abstract class PhoneCallStateReceiver extends BroadcastReceiver {
    /**
     * Static so that a call which starts in one broadcast can be finished in another, even when
     * each broadcast is handled by a different receiver object.
     */
    private static boolean isIncoming;
    private static String phoneNumber;
    private static long callTimestamp;
    public static boolean inCall;
    private static int lastCallState;

    static {
        // Seeds the previous state from the live call state, so a class loaded mid-call sees
        // OFFHOOK as already current rather than as a new outgoing call.
        TelephonyManager telephonyManager = (TelephonyManager) AppContextHolder.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        inCall = telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
        lastCallState = telephonyManager.getCallState();
    }

    public void handleCallState(Context context, int state, String number) {
        if (lastCallState == state) {
            // No change, repeated broadcast
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                isIncoming = true;
                callTimestamp = System.currentTimeMillis();
                phoneNumber = number;
                onIncomingCallStarted(context, number, callTimestamp);
                inCall = true;
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:
                // OFFHOOK straight after RINGING is an answered incoming call, which needs no
                // callback; OFFHOOK from IDLE is an outgoing call, whose number comes from the
                // earlier outgoing-call broadcast.
                if (lastCallState != TelephonyManager.CALL_STATE_RINGING) {
                    isIncoming = false;
                    callTimestamp = System.currentTimeMillis();
                    onOutgoingCallStarted(context, phoneNumber, callTimestamp);
                    inCall = true;
                }
                break;

            case TelephonyManager.CALL_STATE_IDLE:
                // RINGING to IDLE without OFFHOOK in between is a missed call; otherwise
                // isIncoming, set when the call began, picks which ended callback runs.
                if (lastCallState == TelephonyManager.CALL_STATE_RINGING) {
                    onMissedCall(context, phoneNumber, callTimestamp);
                } else if (isIncoming) {
                    onIncomingCallEnded(context, phoneNumber, callTimestamp, System.currentTimeMillis());
                } else {
                    onOutgoingCallEnded(context, phoneNumber, callTimestamp, System.currentTimeMillis());
                }
                inCall = false;
                break;
        }
        // Updated only after the switch, because every branch decides by comparing with the old
        // state.
        lastCallState = state;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String phoneState;
        String action = intent.getAction();
        String incomingNumber;
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
            if (bundle != null) {
                // Only stores the number; the call itself is reported when the OFFHOOK phone-state
                // broadcast arrives.
                phoneNumber = bundle.getString(Intent.EXTRA_PHONE_NUMBER);
            }
        } else {
            if (bundle != null) {
                phoneState = bundle.getString(TelephonyManager.EXTRA_STATE);
                incomingNumber = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            } else {
                phoneState = null;
                incomingNumber = null;
            }
            int callState;
            if (TelephonyManager.EXTRA_STATE_IDLE.equals(phoneState)) {
                callState = TelephonyManager.CALL_STATE_IDLE;
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(phoneState)) {
                callState = TelephonyManager.CALL_STATE_OFFHOOK;
            } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(phoneState)) {
                callState = TelephonyManager.CALL_STATE_RINGING;
            } else {
                // A missing bundle or an unknown state string is treated as IDLE.
                callState = TelephonyManager.CALL_STATE_IDLE;
            }
            handleCallState(context, callState, incomingNumber);
        }
    }

    protected abstract void onIncomingCallStarted(Context ctx, String number, long start);
    protected abstract void onIncomingCallEnded(Context ctx, String number, long start, long end);
    protected abstract void onOutgoingCallStarted(Context ctx, String number, long start);
    protected abstract void onOutgoingCallEnded(Context ctx, String number, long start, long end);
    protected abstract void onMissedCall(Context ctx, String number, long start);
}
