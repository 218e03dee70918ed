/*
 * One entry of the reply's translations list, filled by Gson from the matching JSON keys.
 */
package com.selnotro.translate.google.model;

import com.google.gson.annotations.SerializedName;

public class GoogleTranslation {

    @SerializedName("translatedText")
    public String translatedText;

    @SerializedName("detectedSourceLanguage")
    public String detectedSourceLanguage;

}
