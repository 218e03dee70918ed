package com.selnotro.atwork.api.sdk.instruct;

/**
 * Told when the robot's instructions have been stored on the device.
 */
public interface SyncListener {

    void onSyncComplete(boolean success);
}
