package com.huawei.ecterminalsdk.models.conference;

/** Stand-in for the terminal SDK's conference object (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkConference {
}
