package com.selnotro.atwork.infrastructure.model.ibeacon;

/** How a write to the connected beacon went: code 1 written, 0 not, and a message. */
public class WriteResult {

    public int code;

    public String message;
}
