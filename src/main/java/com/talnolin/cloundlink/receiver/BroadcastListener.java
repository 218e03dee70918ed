package com.talnolin.cloundlink.receiver;

/** Hears the module's in-process broadcasts that it registered for with BroadcastManager. */
public interface BroadcastListener {
    void onBroadcastReceived(String action, Object data);
}
