/*
 * Generic callback that receives a status code, error text and typed result together.
 */
package com.selnotro.atwork.infrastructure.plugin.ibeacon;

public abstract class BeaconCallback<T> {
    public abstract void onResult(int beaconStatus, String errorMsg, T result);

    public BeaconCallback() {
    }
}
