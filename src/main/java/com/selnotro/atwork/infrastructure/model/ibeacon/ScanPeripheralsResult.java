package com.selnotro.atwork.infrastructure.model.ibeacon;

/** A scan for all beacons: its timeout (seconds), how many to report at most, and whether the scanner stops after the report. */
public class ScanPeripheralsResult {

    public Boolean autoRelease;

    public Integer timeout;

    public Integer maxCount;
}
