package com.selnotro.atwork.infrastructure.support;

/** The speech sdk that turns voice into text. */
public enum VoiceTypeSdk {
    UNKNOWN,
    ALIYUN,
    MICROSOFT,
    XUNFEI,
    BAIDU,
    HUAWEI,
    IFYLEK
}
