package com.selnotro.atwork.infrastructure.model.ibeacon;

/** The beacon to connect to, by its Bluetooth address. */
public class SearchCharacteristicsResult {

    public String mac;
}
