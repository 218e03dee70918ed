package com.selnotro.atwork.infrastructure.model.app.appEnum;

public class DistributeModeSerializer extends EnumNameSerializer<DistributeMode> {

    public DistributeModeSerializer() {
        super(DistributeMode.class);
    }
}
