package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkCertDateResult (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkCertDateResult {
    private long certSec;

    public long getCertSec() { return certSec; }
    public void setCertSec(long certSec) { this.certSec = certSec; }
}
