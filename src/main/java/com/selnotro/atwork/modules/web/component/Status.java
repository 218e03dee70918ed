package com.selnotro.atwork.modules.web.component;

/** A state of the web component that its StatusListener is told of: going back, closing, closed. */
public enum Status {
    BACK,
    BEING_CLOSE,
    CLOSE
}
