package com.selnotro.atwork.infrastructure.model.app.appEnum;

/** What a workbench banner shows. */
public enum BannerType {
    Image, Link, Unknown
}
