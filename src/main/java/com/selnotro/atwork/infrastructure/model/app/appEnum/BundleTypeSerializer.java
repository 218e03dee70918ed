package com.selnotro.atwork.infrastructure.model.app.appEnum;

public class BundleTypeSerializer extends EnumNameSerializer<BundleType> {

    public BundleTypeSerializer() {
        super(BundleType.class);
    }
}
