package com.selnotro.atwork.infrastructure.model.app.appEnum;

/** Reads and writes {@link BannerType} as the server names it. */
public class BannerTypeSerializer extends NamedEnumSerializer<BannerType> {

    public BannerTypeSerializer() {
        super(BannerType.class, BannerType.Unknown);
    }
}
