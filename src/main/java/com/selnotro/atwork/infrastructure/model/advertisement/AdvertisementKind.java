package com.selnotro.atwork.infrastructure.model.advertisement;

/** Where an advertisement is shown. */
public enum AdvertisementKind {
    APP_BANNER
}
