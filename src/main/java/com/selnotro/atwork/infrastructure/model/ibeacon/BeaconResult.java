package com.selnotro.atwork.infrastructure.model.ibeacon;

/** The page's argument to start or stop the beacon scan: only its presence is read. */
public class BeaconResult {
}
