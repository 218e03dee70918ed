package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkCertDateResult (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkCertDateResult {
    private String certSec;
    public String getCertSec() { return certSec; }
}
