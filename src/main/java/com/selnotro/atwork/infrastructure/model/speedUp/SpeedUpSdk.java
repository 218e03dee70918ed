package com.selnotro.atwork.infrastructure.model.speedUp;

/** The network speed-up sdk, with the class of its plug-in module. */
public enum SpeedUpSdk {
    WANGSU("com.velbevan.workplus.speedup.WangsuSpeedUpPresenter");

    public final String pluginClass;

    SpeedUpSdk(String pluginClass) {
        this.pluginClass = pluginClass;
    }
}
