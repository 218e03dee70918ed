/*
 * Gson model of one Microsoft result, holding its translations and its detected language.
 */
package com.selnotro.translate.microsoft.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MicrosoftTranslateResult {

    /**
     * Gson uses this no-arg constructor, so fields missing from the JSON stay as empty lists,
     * objects or strings instead of null. An explicit JSON null still overwrites them.
     */
    public MicrosoftTranslateResult() {
        translations = new ArrayList<>();
        detectedLanguage = new DetectedLanguage();
    }

    @SerializedName("translations")
    public List<Translation> translations; // 翻译结果

    @SerializedName("detectedLanguage")
    public DetectedLanguage detectedLanguage; //检测语言结果

    public static class Translation {
        public Translation() {
            text = "";
            to = "";
        }

        @SerializedName("text")
        public String text;

        @SerializedName("to")
        public String to;
    }

    public static class DetectedLanguage {
        public DetectedLanguage() {
            language = "";
        }

        @SerializedName("language")
        public String language;
    }

}
