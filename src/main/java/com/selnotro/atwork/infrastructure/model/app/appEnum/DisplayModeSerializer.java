package com.selnotro.atwork.infrastructure.model.app.appEnum;

/** Reads and writes {@link DisplayMode} as the server names it. */
public class DisplayModeSerializer extends NamedEnumSerializer<DisplayMode> {

    public DisplayModeSerializer() {
        super(DisplayMode.class, DisplayMode.Normal);
    }
}
