package com.selnotro.atwork.infrastructure.model.ibeacon;

/** The serial number read from the connected beacon, in hex. */
public class SnResult {

    public String sn;
}
