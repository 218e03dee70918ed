package com.selnotro.atwork.infrastructure.model.app.appEnum;

/** What an app is: a native screen, a web app, a service account or the mail app. */
public enum AppKind {
    NativeApp, LightApp, ServeNo, NativeEmail, Unknown
}
