package com.selnotro.atwork.infrastructure.model.app.appEnum;

public enum AppKind {
    LightApp, NativeApp, ServeNo, NativeEmail
}
