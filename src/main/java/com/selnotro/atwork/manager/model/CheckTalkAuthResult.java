package com.selnotro.atwork.manager.model;

/** Whether the login user may chat with someone. */
public enum CheckTalkAuthResult {
    CAN_TALK, CANNOT_TALK, MAY_NOT_TALK, NETWORK_FAILED
}
