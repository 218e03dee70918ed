package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkCallVideoStreamInfo (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkCallVideoStreamInfo {
    private String encoderSize;
    public String getEncoderSize() { return encoderSize; }
    private String encodeName;
    public String getEncodeName() { return encodeName; }
    private int sendBitRate;
    public int getSendBitRate() { return sendBitRate; }
    private int sendFrameRate;
    public int getSendFrameRate() { return sendFrameRate; }
    private String sendLossFraction;
    public String getSendLossFraction() { return sendLossFraction; }
    private String sendDelay;
    public String getSendDelay() { return sendDelay; }
    private String sendJitter;
    public String getSendJitter() { return sendJitter; }
    private int decodeSsrc;
    public int getDecodeSsrc() { return decodeSsrc; }
    private String decodeName;
    public String getDecodeName() { return decodeName; }
    private int recvBitRate;
    public int getRecvBitRate() { return recvBitRate; }
    private String decoderSize;
    public String getDecoderSize() { return decoderSize; }
    private int recvFrameRate;
    public int getRecvFrameRate() { return recvFrameRate; }
    private String recvLossFraction;
    public String getRecvLossFraction() { return recvLossFraction; }
    private String recvDelay;
    public String getRecvDelay() { return recvDelay; }
    private String recvJitter;
    public String getRecvJitter() { return recvJitter; }
}
