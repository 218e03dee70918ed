package com.selnotro.atwork.infrastructure.model.app.appEnum;

/** Whether an app is recommended to users. */
public enum RecommendMode {
    None, Recommend, Unknown
}
