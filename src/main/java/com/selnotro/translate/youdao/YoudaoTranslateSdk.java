/*
 * Youdao provider: translate builds a signed GET URL from the BeeWorks translate config and
 * fetches it on the shared app executor. It then reports the first translation on the main thread,
 * or null. The source language is not used, and the URL always asks for auto detection. initialize
 * only sets up the Youdao library; the URL and request built here do not read its appId.
 */
package com.selnotro.translate.youdao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.selnotro.atwork.api.sdk.chat.TranslateLanguageResponse;
import com.selnotro.atwork.api.sdk.json.GsonHelper;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.model.translate.TranslateConfig;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.crypto.AesKeyGenerator;
import com.selnotro.translate.ResultCallback;
import com.selnotro.translate.TranslateSdk;
import com.youdao.sdk.app.YouDaoApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

import common.thread.pool.AppExecutors;

public class YoudaoTranslateSdk implements TranslateSdk {

    @Override
    public void initialize(Context context, String appId) {
        YouDaoApplication.init(context, appId);
    }

    @Override
    public void translate(String query, @Nullable String sourceLanguage, String targetLanguage, ResultCallback callback) {
        String url = buildRequestUrl(query, targetLanguage);
        requestTranslation(url, callback);
    }


    @SuppressLint("StaticFieldLeak")
    public void requestTranslation(final String url, final ResultCallback resultCallback) {
        AsyncTask<Void, Void, HttpResult> task = new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... params) {
                return HttpClient2.getInstance().getHttp(url);
            }

            @Override
            protected void onPostExecute(HttpResult result) {
                if (result.isSuccess()) {
                    // The reply is parsed as a TranslateLanguageResponse, and only the first entry
                    // of translations is passed on.
                    TranslateLanguageResponse translateLanguageResponse = (TranslateLanguageResponse) GsonHelper.parseBasicResponse(result.result, TranslateLanguageResponse.class);
                    if (!ListUtils.isEmpty(translateLanguageResponse.translations)) {
                        LogUtil.d("test", translateLanguageResponse.translations.get(0));
                        resultCallback.onResult(translateLanguageResponse.translations.get(0));
                        return;
                    }
                }

                // Reached on HTTP failure or when the translations list is empty.
                resultCallback.onResult(null);
            }
        };
        task.executeOnExecutor(AppExecutors.getExecutor());
    }

    // 构造请求url
    public String buildRequestUrl(String query, String targetLanguage) {
        // Credentials stay empty strings unless both configs are present; in that case appId,
        // appSecret and host come from the BeeWorks Youdao entry.
        String appId = "";
        String appSecret = "";
        String host = "";
        TranslateConfig config = AtworkConfig.translateConfig;
        if (config != null && BeeWorks.getInstance().config.translate != null) {
            appId = BeeWorks.getInstance().config.translate.mYoudao.appId;
            appSecret = BeeWorks.getInstance().config.translate.mYoudao.appSecret;
            host = BeeWorks.getInstance().config.translate.mYoudao.host;
        }
        if (TextUtils.isEmpty(host)) {
            host = "https://openapi.youdao.com";
        }

        String urlFormat = host + "/api?q=%s&from=auto&to=%s&appKey=%s&salt=%s&sign=%s";
        // A fresh random salt is made for each request, so every URL carries a different sign,
        // even for the same text.
        String salt = UUID.randomUUID().toString();
        // The sign is built over the raw, unencoded query, in the order appId, query, salt,
        // appSecret, and then lowercased. Changing that order, or encoding the query first,
        // changes the sign.
        String sing = AesKeyGenerator.generate(appId + query + salt + appSecret).toLowerCase();
        String encodeString = new String();
        try {
            encodeString = URLEncoder.encode(query, "UTF-8");
            // 处理空格 url 编码转换
            encodeString = encodeString.replaceAll("\\+", "%20");
            // 处理 :// 符号
            encodeString = encodeString.replaceAll("%3A", ":").replaceAll("%2F", "/");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The arguments fill q, to, appKey, salt and sign in that order; targetLanguage is
        // inserted without encoding.
        return String.format(urlFormat, encodeString, targetLanguage, appId, salt, sing);
    }
}
