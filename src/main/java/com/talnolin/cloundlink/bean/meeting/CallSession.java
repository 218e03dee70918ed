package com.talnolin.cloundlink.bean.meeting;

public class CallSession {
    private String tsdkCall;
    public String getTsdkCall() { return tsdkCall; }
    public boolean hasVideo() { return false; }
    public void stopVideo() {}
    public void answer(boolean a0) {}
    public void mute(boolean a0) {}
    public void reDial(int a0) {}
    public void start() {}
    private String callId;
    public String getCallId() { return callId; }
    public void endCall() {}
    private CallStatus status;
    public void setStatus(CallStatus status) { this.status = status; }
    public CallStatus getStatus() { return status; }
}
