package com.selnotro.atwork.infrastructure.model.app.appEnum;

/** Reads and writes {@link DistributeMode} as the server names it. */
public class DistributeModeSerializer extends NamedEnumSerializer<DistributeMode> {

    public DistributeModeSerializer() {
        super(DistributeMode.class, DistributeMode.Unknown);
    }
}
