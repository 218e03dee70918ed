package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's call details (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkCallInfo {
    private int callId;
    private String confId;
    private int isCaller;
    private int isVideoCall;
    private int isFocus;
    private int isSvcCall;
    private int svcType;
    private int bandWidth;
    private int reasonCode;
    private String peerNumber;
    private String peerDisplayName;

    public int getCallId() { return callId; }
    public void setCallId(int callId) { this.callId = callId; }
    public String getConfId() { return confId; }
    public void setConfId(String confId) { this.confId = confId; }
    public int getIsCaller() { return isCaller; }
    public void setIsCaller(int isCaller) { this.isCaller = isCaller; }
    public int getIsVideoCall() { return isVideoCall; }
    public void setIsVideoCall(int isVideoCall) { this.isVideoCall = isVideoCall; }
    public int getIsFocus() { return isFocus; }
    public void setIsFocus(int isFocus) { this.isFocus = isFocus; }
    public int getIsSvcCall() { return isSvcCall; }
    public void setIsSvcCall(int isSvcCall) { this.isSvcCall = isSvcCall; }
    public int getSvcType() { return svcType; }
    public void setSvcType(int svcType) { this.svcType = svcType; }
    public int getBandWidth() { return bandWidth; }
    public void setBandWidth(int bandWidth) { this.bandWidth = bandWidth; }
    public int getReasonCode() { return reasonCode; }
    public void setReasonCode(int reasonCode) { this.reasonCode = reasonCode; }
    public String getPeerNumber() { return peerNumber; }
    public void setPeerNumber(String peerNumber) { this.peerNumber = peerNumber; }
    public String getPeerDisplayName() { return peerDisplayName; }
    public void setPeerDisplayName(String peerDisplayName) { this.peerDisplayName = peerDisplayName; }
}
