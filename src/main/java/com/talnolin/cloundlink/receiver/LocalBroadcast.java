package com.talnolin.cloundlink.receiver;

public class LocalBroadcast {
    private static final LocalBroadcast INSTANCE = new LocalBroadcast();
    public static LocalBroadcast getInstance() { return INSTANCE; }
    public void register(LocalBroadcastReceiver a0, String[] a1) {}
    public void send(String a0, int a1) {}
    public void unregister(LocalBroadcastReceiver a0, String[] a1) {}
}
