package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's marker of a command sent to the engine (the SDK, a device-side meeting engine, is not rebuilt). */
public interface TsdkCmdBase {
}
