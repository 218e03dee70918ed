package com.selnotro.atwork.infrastructure.model.ibeacon;

/** The page's argument to open a settings page: a value opens the app's own settings, none the Bluetooth settings. */
public class SettingResult {
    public String value;
}
