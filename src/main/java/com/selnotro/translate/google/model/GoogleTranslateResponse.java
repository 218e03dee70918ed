/*
 * Gson model of a Google translate reply. getTranslatedText returns the first translation's text,
 * or an empty string when data or its list is missing or empty; hasTranslations is the guard for
 * that check.
 */
package com.selnotro.translate.google.model;

import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoogleTranslateResponse {

    @SerializedName("data")
    public TranslationData data;

    public String getTranslatedText() {
        if (hasTranslations()) {
            return data.translations.get(0).translatedText;
        }
        return "";
    }

    public boolean hasTranslations() {
        return data != null && !ListUtils.isEmpty(data.translations);
    }

    class TranslationData {

        @SerializedName("translations")
        public List<GoogleTranslation> translations;

    }
}
