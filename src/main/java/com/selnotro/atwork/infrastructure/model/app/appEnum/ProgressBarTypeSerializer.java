package com.selnotro.atwork.infrastructure.model.app.appEnum;

/** Reads and writes {@link ProgressBarType} as the server names it. */
public class ProgressBarTypeSerializer extends NamedEnumSerializer<ProgressBarType> {

    public ProgressBarTypeSerializer() {
        super(ProgressBarType.class, ProgressBarType.Default);
    }
}
