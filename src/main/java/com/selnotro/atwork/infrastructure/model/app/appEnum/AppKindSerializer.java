package com.selnotro.atwork.infrastructure.model.app.appEnum;

/** Reads and writes {@link AppKind} as the server names it. */
public class AppKindSerializer extends NamedEnumSerializer<AppKind> {

    public AppKindSerializer() {
        super(AppKind.class, AppKind.Unknown);
    }
}
