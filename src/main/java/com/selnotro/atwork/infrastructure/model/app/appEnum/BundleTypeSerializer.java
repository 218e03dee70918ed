package com.selnotro.atwork.infrastructure.model.app.appEnum;

/** Reads and writes {@link BundleType} as the server names it. */
public class BundleTypeSerializer extends NamedEnumSerializer<BundleType> {

    public BundleTypeSerializer() {
        super(BundleType.class, BundleType.Unknown);
    }
}
