package com.talnolin.cloundlink.receiver;

public class CallReceiver extends android.content.BroadcastReceiver {
    private static final CallReceiver INSTANCE = new CallReceiver();
    public static CallReceiver getInstance() { return INSTANCE; }
}
