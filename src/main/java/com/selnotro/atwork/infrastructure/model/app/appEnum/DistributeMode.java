package com.selnotro.atwork.infrastructure.model.app.appEnum;

/** Who an app is handed out to. */
public enum DistributeMode {
    All, Select, Unknown
}
