package com.selnotro.atwork.infrastructure.model.app.appEnum;

public class AppKindSerializer extends EnumNameSerializer<AppKind> {

    public AppKindSerializer() {
        super(AppKind.class);
    }
}
