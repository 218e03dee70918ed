package com.selnotro.atwork.infrastructure.model.log.behavior;

/**
 * What a behavior log records: a click (a moment) or a visit (a span of time), of a module, an
 * app, a tab or the client itself.
 */
public enum Type {
    CLICK,
    VISIT,
    APP_CLICK,
    APP_VISIT,
    TAB_CLICK,
    TAB_VISIT,
    CLIENT_CLICK,
    CLIENT_VISIT,
    SHAKE_URL_VISIT,
    LOCAL_EMAIL_LOGIN_CLICK,
    LOCAL_EMAIL_WRITE
}
