/*
 * Carries one call's identity, its peer and its flags for the call screens. Fields other than
 * maybeVideoCall are set only through the nested Builder, which fills a single instance as its
 * setters are chained and hands that instance back from build().
 */
package com.talnolin.cloundlink.bean.meeting;

import java.io.Serializable;

/** A call's details as the call screens get them (CallSessionManager builds them from the SDK's call). */
public class CallInfo implements Serializable {
    private int callID;
    private String confID;
    private String peerNumber;
    private String peerDisplayName;
    private boolean videoCall;
    private boolean focus;
    private boolean caller;
    private boolean svc;
    private int reasonCode;
    /**
     * Boxed so it can be null until setMaybeVideoCall runs. The Builder does not set it.
     */
    private Boolean maybeVideoCall;

    public int getCallID() { return callID; }
    public String getConfID() { return confID; }
    public String getPeerNumber() { return peerNumber; }
    public String getPeerDisplayName() { return peerDisplayName; }
    public boolean isVideoCall() { return videoCall; }
    public boolean isFocus() { return focus; }
    public boolean isCaller() { return caller; }
    public boolean isSVC() { return svc; }
    /**
     * reasonCode stays 0 unless the Builder sets it.
     */
    public int getReasonCode() { return reasonCode; }
    public Boolean getMaybeVideoCall() { return maybeVideoCall; }
    public void setMaybeVideoCall(Boolean maybeVideoCall) { this.maybeVideoCall = maybeVideoCall; }

    @Override
    public String toString() {
        // Lists the ids, flags and reason code. The peer's number and name, svc and maybeVideoCall
        // are left out.
        return "CallInfo{callID=" + callID + ", confID=" + confID + ", videoCall=" + videoCall + ", focus=" + focus
                + ", caller=" + caller + ", reasonCode=" + reasonCode + "}";
    }

    public static class Builder {
        private final CallInfo info = new CallInfo();

        public Builder setCallID(int callID) { info.callID = callID; return this; }
        public Builder setConfID(String confID) { info.confID = confID; return this; }
        public Builder setPeerNumber(String peerNumber) { info.peerNumber = peerNumber; return this; }
        public Builder setPeerDisplayName(String name) { info.peerDisplayName = name; return this; }
        public Builder setVideoCall(boolean videoCall) { info.videoCall = videoCall; return this; }
        public Builder setFocus(boolean focus) { info.focus = focus; return this; }
        public Builder setCaller(boolean caller) { info.caller = caller; return this; }
        public Builder setSVC(boolean svc) { info.svc = svc; return this; }
        public Builder setReasonCode(int reasonCode) { info.reasonCode = reasonCode; return this; }

        /**
         * Returns the same instance every time, so setters called on the Builder after build()
         * still change the CallInfo already handed out.
         */
        public CallInfo build() { return info; }
    }
}
