package com.selnotro.atwork.infrastructure.model.ibeacon;

/** The major to write to the connected beacon. */
public class WriteMajorResult {

    public String major;
}
