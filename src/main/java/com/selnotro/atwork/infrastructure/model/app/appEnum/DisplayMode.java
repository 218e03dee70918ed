package com.selnotro.atwork.infrastructure.model.app.appEnum;

public enum DisplayMode {
    Send, FULL_SCREEN
}
