package com.selnotro.atwork.infrastructure.model.app.appEnum;

/** The loading bar a web app shows. */
public enum ProgressBarType {
    Default, None, Unknown
}
