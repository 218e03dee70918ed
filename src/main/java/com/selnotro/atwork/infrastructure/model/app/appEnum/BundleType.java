package com.selnotro.atwork.infrastructure.model.app.appEnum;

/** How an app's bundle is delivered. */
public enum BundleType {
    Native, Light, System, Unknown
}
