package com.selnotro.atwork.infrastructure.model.ibeacon;

/** The uuids of a connected beacon's major, minor and serial number characteristics. */
public class CharacteristicUuids {

    public String majorUuid;

    public String minorUuid;

    public String snUuid;
}
