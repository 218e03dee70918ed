package com.talnolin.cloundlink.receiver;

public class NetWorkStateReceiver extends android.content.BroadcastReceiver {
    public static final int TAG = 1;
}
