package com.selnotro.atwork.infrastructure.model.ibeacon;

import java.util.List;

/** A scan for the beacons of these uuids, reported after the timeout (seconds, at most 5). */
public class RegisterIbeaconResult {

    public List<String> uuids;

    public Integer timeout;
}
