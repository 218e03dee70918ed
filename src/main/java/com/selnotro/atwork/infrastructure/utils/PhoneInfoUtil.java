package com.selnotro.atwork.infrastructure.utils;

import android.os.Build;

/** What the app tells the server about the phone it runs on. */
public class PhoneInfoUtil {

    /** The maker and model, such as "Google Pixel 7"; the model alone when it already names the maker. */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        if (manufacturer.isEmpty() || model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return manufacturer + " " + model;
    }
}
