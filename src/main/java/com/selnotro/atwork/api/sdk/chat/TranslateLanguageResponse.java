package com.selnotro.atwork.api.sdk.chat;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

import java.util.ArrayList;
import java.util.List;

/**
 * The text translation service's answer: the translations of the query, best first.
 */
public class TranslateLanguageResponse extends BasicResponseJSON {

    @SerializedName("translation")
    public List<String> translations = new ArrayList<>();
}
