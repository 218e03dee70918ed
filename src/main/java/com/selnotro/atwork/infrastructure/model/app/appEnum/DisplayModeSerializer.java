package com.selnotro.atwork.infrastructure.model.app.appEnum;

public class DisplayModeSerializer extends EnumNameSerializer<DisplayMode> {

    public DisplayModeSerializer() {
        super(DisplayMode.class);
    }
}
