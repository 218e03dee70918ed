/*
 * Serializable record of one call or conference: conference id, subject, peer number, flags for
 * conference and SVC, a handle, an SSRC range and a call id. The constructor sets all nine fields
 * in one step. Every field also has a setter, so an instance can change after it is created.
 * Getters and setters pass values through unchanged, with no validation.
 */
package com.talnolin.cloundlink.bean.meeting;

import java.io.Serializable;

/**
 * 描述:自定义通话信息
 */
public class MyTsdkCallInfo implements Serializable {
    //会议id
    private String confId;
    //会议主题
    private String subject;
    //号码
    private String peerNumber;
    //是否为会议
    private boolean isConf;
    //是否支持svc
    private boolean isSVC;
    //会议句柄
    private int handle;
    //SSRC起始地址
    private int ssrcTableStart;
    //SSRC结束地址
    private int ssrcTableEnd;
    //呼叫id
    private int callId;

    /**
     * Order matters here: two booleans are followed by four ints, so swapping any of those
     * neighbours still compiles but stores the values in the wrong fields.
     */
    public MyTsdkCallInfo(String confId, String subject
            , String peerNumber, boolean isConf
            , boolean isSVC, int handle, int ssrcTableStart
            , int ssrcTableEnd, int callId) {
        this.confId = confId;
        this.subject = subject;
        this.peerNumber = peerNumber;
        this.isConf = isConf;
        this.isSVC = isSVC;
        this.handle = handle;
        this.ssrcTableStart = ssrcTableStart;
        this.ssrcTableEnd = ssrcTableEnd;
        this.callId = callId;
    }

    public int getCallId() {
        return callId;
    }

    public String getConfId() {
        return confId;
    }

    public int getHandle() {
        return handle;
    }

    public String getPeerNumber() {
        return peerNumber;
    }

    public int getSsrcTableEnd() {
        return ssrcTableEnd;
    }

    public int getSsrcTableStart() {
        return ssrcTableStart;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * The boolean accessors follow the isX/setX pattern, so setConf and setSVC write the isConf
     * and isSVC fields.
     */
    public boolean isConf() {
        return isConf;
    }

    public boolean isSVC() {
        return isSVC;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public void setConf(boolean conf) {
        isConf = conf;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }

    public void setPeerNumber(String peerNumber) {
        this.peerNumber = peerNumber;
    }

    public void setSVC(boolean SVC) {
        isSVC = SVC;
    }

    /**
     * The SSRC start and end are stored as given, and neither setter compares one bound with the
     * other.
     */
    public void setSsrcTableEnd(int ssrcTableEnd) {
        this.ssrcTableEnd = ssrcTableEnd;
    }

    public void setSsrcTableStart(int ssrcTableStart) {
        this.ssrcTableStart = ssrcTableStart;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
