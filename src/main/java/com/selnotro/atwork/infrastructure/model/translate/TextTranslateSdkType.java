package com.selnotro.atwork.infrastructure.model.translate;

/** The service that translates chat text. */
public enum TextTranslateSdkType {
    YOUDAO,
    GOOGLE,
    MICROSOFT
}
