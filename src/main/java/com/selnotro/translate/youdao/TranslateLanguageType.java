/*
 * Pairs a target language's two service codes with how the app shows it: a display name, a Chinese
 * name and whether intelligent translation applies. The nested enum fixes the codes. Each outer
 * instance wraps one enum value with the texts given at construction, and none of its fields can
 * change later.
 */
package com.selnotro.translate.youdao;

/**
 * A language the text translation offers: its names and its codes.
 */
public class TranslateLanguageType {

    /** A target language: its Youdao code (name) and its Microsoft code (msValue). */
    public enum TranslateLanguage {
        /**
         * Only CHINESE has two different codes, and every other entry repeats the same value.
         */
        CHINESE("zh-CHS", "zh-Hans"),
        ENGLISH("en", "en"),
        JAPANESE("ja", "ja"),
        KOREAN("ko", "ko"),
        FRENCH("fr", "fr"),
        GERMAN("de", "de"),
        SPANISH("es", "es"),
        RUSSIAN("ru", "ru");

        private final String code;
        private final String msValue;

        TranslateLanguage(String code, String msValue) {
            this.code = code;
            this.msValue = msValue;
        }

        /**
         * Returns the code, not the constant's name(): CHINESE.getName() is "zh-CHS" while
         * CHINESE.name() is "CHINESE".
         */
        public String getName() {
            return code;
        }

        public String getMsValue() {
            return msValue;
        }
    }

    private final TranslateLanguage language;
    private final String name;
    private final String chineseName;
    private final boolean intelligentTranslation;

    public TranslateLanguageType(TranslateLanguage language, String name, String chineseName, boolean intelligentTranslation) {
        this.language = language;
        this.name = name;
        this.chineseName = chineseName;
        this.intelligentTranslation = intelligentTranslation;
    }

    public TranslateLanguage getLanguage() {
        return language;
    }

    /**
     * The display name given at construction, not language.getName().
     */
    public String getName() {
        return name;
    }

    public String getChineseName() {
        return chineseName;
    }

    public boolean isIntelligentTranslation() {
        return intelligentTranslation;
    }
}
