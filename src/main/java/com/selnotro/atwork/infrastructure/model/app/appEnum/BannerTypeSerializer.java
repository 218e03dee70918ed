package com.selnotro.atwork.infrastructure.model.app.appEnum;

public class BannerTypeSerializer extends EnumNameSerializer<BannerType> {

    public BannerTypeSerializer() {
        super(BannerType.class);
    }
}
