package com.selnotro.atwork.infrastructure.model.ibeacon;

/** The serial number to write to the connected beacon. */
public class ReadSnResult {

    public String sn;
}
