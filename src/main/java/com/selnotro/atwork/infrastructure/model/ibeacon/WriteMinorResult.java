package com.selnotro.atwork.infrastructure.model.ibeacon;

/** The minor to write to the connected beacon. */
public class WriteMinorResult {

    public String minor;
}
