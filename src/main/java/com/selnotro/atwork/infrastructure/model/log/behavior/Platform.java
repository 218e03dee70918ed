package com.selnotro.atwork.infrastructure.model.log.behavior;

/**
 * The client platform a behavior log comes from.
 */
public enum Platform {
    ANDROID
}
