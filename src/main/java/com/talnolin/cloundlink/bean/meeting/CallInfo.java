package com.talnolin.cloundlink.bean.meeting;

public class CallInfo {
    private boolean focus;
    public boolean isFocus() { return focus; }
    private boolean videoCall;
    public boolean isVideoCall() { return videoCall; }
    private int reasonCode;
    public int getReasonCode() { return reasonCode; }
    private String callID;
    public String getCallID() { return callID; }
    private String peerDisplayName;
    public String getPeerDisplayName() { return peerDisplayName; }
    private String peerNumber;
    public String getPeerNumber() { return peerNumber; }
    private String confID;
    public String getConfID() { return confID; }
    private Boolean maybeVideoCall;
    public void setMaybeVideoCall(Boolean maybeVideoCall) { this.maybeVideoCall = maybeVideoCall; }
}
