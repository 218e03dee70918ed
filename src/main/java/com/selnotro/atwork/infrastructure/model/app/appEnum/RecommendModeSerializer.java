package com.selnotro.atwork.infrastructure.model.app.appEnum;

public class RecommendModeSerializer extends EnumNameSerializer<RecommendMode> {

    public RecommendModeSerializer() {
        super(RecommendMode.class);
    }
}
