/*
 * Calls the Microsoft Translator v3 translate endpoint synchronously with one text and a target
 * language, and returns Gson-parsed results or null. The key, region and host come from
 * AtworkConfig.translateConfig and the BeeWorks translate config. The caller must run it off the
 * main thread.
 */
package com.selnotro.translate.microsoft;

import android.text.TextUtils;

import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.model.translate.TranslateConfig;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.translate.microsoft.model.MicrosoftTranslateResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class MicrosoftTranslateApi {

    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static volatile MicrosoftTranslateApi instance = new MicrosoftTranslateApi();

    public static final MicrosoftTranslateApi getInstance() {
        return instance;
    }

    /**
     * Takes no source language, and no from parameter is sent.
     */
    public List<MicrosoftTranslateResult> translate(String query, String to) {
        Map<String, String> headers = new HashMap<>();
        String host = "";
        TranslateConfig config = AtworkConfig.translateConfig;
        // Without both configs, no key or region headers and no custom host are set, so the
        // request goes to the default host without a subscription key.
        if (config != null && BeeWorks.getInstance().config.translate != null) {
            headers.put("Ocp-Apim-Subscription-Key", config.getApiKey());
            headers.put("Ocp-Apim-Subscription-Region", BeeWorks.getInstance().config.translate.mMicrosoft.region);
            host = BeeWorks.getInstance().config.translate.mMicrosoft.host;
        }
        // The body is a one-element array, for example [{"Text":"hello"}].
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        List<MicrosoftTranslateResult> list = new ArrayList<>();
        try {
            object.put("Text", query);
            array.put(object);
            if (TextUtils.isEmpty(host)) {
                host = "https://api.cognitive.microsofttranslator.com";
            }
            String urlFormat = host + "/translate?api-version=3.0&to=%s";
            // For to = de this gives the host followed by /translate?api-version=3.0&to=de; to is
            // not URL-encoded.
            String url = String.format(urlFormat, to);

            HttpResult result = HttpClient2.getInstance().postHttpWithHeaders(url, array.toString(), null, headers);
            if (result.isSuccess()) {
                // The reply is a JSON array holding one result per input text.
                list = new Gson().fromJson(result.result, new TypeToken<List<MicrosoftTranslateResult>>() {
                }.getType());
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
