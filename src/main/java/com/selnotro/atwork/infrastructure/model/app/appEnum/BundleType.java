package com.selnotro.atwork.infrastructure.model.app.appEnum;

/**
 * A bundle is a normal entry of its app, or a system entry that opens a screen of this app.
 */
public enum BundleType {

    Normal,

    System
}
