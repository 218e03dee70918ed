package com.selnotro.atwork.api.sdk;

/**
 * Listens to the API SDK. It declares no callbacks; an implementation marks who listens.
 */
public interface SdkListener {
}
