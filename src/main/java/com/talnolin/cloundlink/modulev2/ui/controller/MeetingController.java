package com.talnolin.cloundlink.modulev2.ui.controller;

public class MeetingController {
    private static final MeetingController INSTANCE = new MeetingController();
    public static MeetingController getInstance() { return INSTANCE; }
    private boolean inConference;
    public boolean isInConference() { return inConference; }
    private boolean inCall;
    public boolean isInCall() { return inCall; }
}
