package com.talnolin.cloundlink.utils;

import com.talnolin.cloundlink.modulev2.ui.activity.LoginActivityV2;

public class DeviceUtils2 {
    public static String getDeviceId(LoginActivityV2 a0) { return null; }
}
