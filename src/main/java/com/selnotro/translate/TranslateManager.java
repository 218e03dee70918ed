/*
 * Holds one process-wide translation provider and forwards translate requests to it. setSdkType
 * must run before translate, because it is what creates the provider. translate then picks the
 * language code form that the chosen provider expects and hands the query and callback on.
 */
package com.selnotro.translate;

import com.selnotro.atwork.infrastructure.model.translate.TextTranslateSdkType;
import com.selnotro.translate.google.GoogleTranslateSdk;
import com.selnotro.translate.microsoft.MicrosoftTranslateSdk;
import com.selnotro.translate.youdao.TranslateLanguageType;
import com.selnotro.translate.youdao.YoudaoTranslateSdk;

public class TranslateManager {

    private static TranslateManager instance;

    private TranslateSdk sdk; // 当前支持的翻译SDK


    public static TranslateManager getInstance() {
        if (null == instance) {
            instance = new TranslateManager();
        }
        return instance;
    }

    private TranslateManager() {
    }

    public TranslateSdk getSdk() {
        return sdk;
    }

    /**
     * Each matching type creates a fresh provider. Null or any other type leaves the current one
     * in place. initialize is not called here; it has to be done through getSdk().
     */
    public void setSdkType(TextTranslateSdkType sdkType) {
        if (TextTranslateSdkType.YOUDAO == sdkType) {
            sdk = new YoudaoTranslateSdk();
        } else if (TextTranslateSdkType.GOOGLE == sdkType) {
            sdk = new GoogleTranslateSdk();
        } else if (TextTranslateSdkType.MICROSOFT == sdkType) {
            sdk = new MicrosoftTranslateSdk();
        }
    }

    /**
     * @param targetLanguage 本地语言类型
     * 微软SDK需转换一下语言类型
     */
    public void translate(String query, String sourceLanguage, TranslateLanguageType.TranslateLanguage targetLanguage, ResultCallback callback) {
        String lang;
        // Microsoft takes its own code from getMsValue, while Youdao and Google take getName().
        if (sdk instanceof MicrosoftTranslateSdk) {
            lang = targetLanguage.getMsValue();
        } else {
            lang = targetLanguage.getName();
        }
        // Throws NullPointerException if no provider has been set yet.
        getSdk().translate(query, sourceLanguage, lang, callback);
    }

}
