package com.talnolin.cloundlink.utils.constant;

public class ConfConstant {
    public String ParticipantStatus;
    public static final int CONF_EVENT = 2;
    public String ConfRight;
}
