package com.selnotro.atwork.infrastructure.model.log.behavior;

/**
 * NORMAL logs are reported to the server; LOCAL ones are kept on the device only.
 */
public enum Status {
    NORMAL,
    LOCAL
}
