package com.selnotro.atwork.infrastructure.model.app.appEnum;

/** Reads and writes {@link RecommendMode} as the server names it. */
public class RecommendModeSerializer extends NamedEnumSerializer<RecommendMode> {

    public RecommendModeSerializer() {
        super(RecommendMode.class, RecommendMode.None);
    }
}
