package com.selnotro.atwork.infrastructure.model.translate;

/** The credentials of the text translation service. */
public class TranslateConfig {

    private String apiKey;

    public TranslateConfig(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getApiKey() {
        return apiKey;
    }
}
