/*
 * Sends one Google Cloud Translation v2 request synchronously and returns the parsed reply, so
 * callers must run it off the main thread. The key comes from this shared singleton, set by
 * GoogleTranslateSdk.initialize. The host comes from the BeeWorks translate config when one is
 * present.
 */
package com.selnotro.translate.google;

import android.text.TextUtils;

import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.translate.google.model.GoogleTranslateRequest;
import com.selnotro.translate.google.model.GoogleTranslateResponse;

public class GoogleTranslateApi {

    private static GoogleTranslateApi instance;
    /**
     * Sent as the key query parameter; while it is unset, String.format writes the text null in
     * its place.
     */
    private String apiKey;

    public static GoogleTranslateApi getInstance() {
        if (instance == null) {
            instance = new GoogleTranslateApi();
        }
        return instance;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }


    public GoogleTranslateResponse translate(String query, String source, String target) {
        GoogleTranslateRequest request = new GoogleTranslateRequest();
        request.query = query;

        // An empty or null source leaves the field null.
        if (!StringUtils.isEmpty(source)) {
            request.source = source;
        }

        request.target = target;

        String host = "";
        // The host is read only when both configs are non-null; otherwise, or when it is empty,
        // the public endpoint is used.
        if (AtworkConfig.translateConfig != null && BeeWorks.getInstance().config.translate != null) {
            host = BeeWorks.getInstance().config.translate.mGoogle.host;
        }
        if (TextUtils.isEmpty(host)) {
            host = "https://translation.googleapis.com";
        }

        String urlFormat = host + "/language/translate/v2?key=%s";
        // For example, key k1 gives the host followed by /language/translate/v2?key=k1.
        String url = String.format(urlFormat, apiKey);
        HttpResult result = HttpClient2.getInstance().postHttp(url, JsonUtils.toJson(request));
        // Any unsuccessful HTTP result yields null, which GoogleTranslateSdk reports as null text.
        if (result.isSuccess()) {
            return JsonUtils.fromJson(result.result, GoogleTranslateResponse.class);
        }
        return null;
    }

}
