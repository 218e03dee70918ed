package com.selnotro.atwork.infrastructure.model.app.appEnum;

public class ProgressBarTypeSerializer extends EnumNameSerializer<ProgressBarType> {

    public ProgressBarTypeSerializer() {
        super(ProgressBarType.class);
    }
}
