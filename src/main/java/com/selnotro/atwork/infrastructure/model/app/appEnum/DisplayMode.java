package com.selnotro.atwork.infrastructure.model.app.appEnum;

/** How a web app is shown. */
public enum DisplayMode {
    Normal, FULL_SCREEN, Send, Unknown
}
