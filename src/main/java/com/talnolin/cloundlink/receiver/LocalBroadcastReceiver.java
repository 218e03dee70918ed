package com.talnolin.cloundlink.receiver;

public class LocalBroadcastReceiver {
}
