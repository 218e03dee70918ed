/*
 * Answers a domain-config request either from the config already held or by fetching it over HTTP.
 * The fetch runs on AppExecutors' executor through an AsyncTask. Its result is handled in
 * onPostExecute on the main thread, where a good reply is parsed with Gson, installed as
 * BasicApplication.sDomainSettings and passed to the callback, and any other reply goes to
 * ResponseDispatcher.
 */
package com.selnotro.atwork.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher;
import com.selnotro.atwork.api.sdk.json.ResponseJsonFields;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.remote.OrganizationSettingsLoader;
import com.selnotro.atwork.infrastructure.model.domain.DomainConfig;
import com.selnotro.atwork.infrastructure.model.domain.DomainSettings;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.w6s.base.BasicApplication;

import common.thread.pool.AppExecutors;

/**
 * The domain's config (profile, app versions, domain settings) from the server. The loaded config
 * is kept as BasicApplication's domain settings, which the app reads afterwards.
 */
public class GlobalSettingsManager {

    private static final GlobalSettingsManager INSTANCE = new GlobalSettingsManager();

    public static GlobalSettingsManager getInstance() {
        return INSTANCE;
    }

    /** With refresh false a config already loaded answers at once; else the server is asked. */
    @SuppressLint("StaticFieldLeak")
    public void loadDomainSettings(Context context, boolean refresh, OrganizationSettingsLoader.DomainCallback callback) {
        // Null while the current settings carry no config, which forces a fetch even when refresh
        // is false.
        DomainConfig held = BasicApplication.sDomainSettings.getDomainConfig();
        if (!refresh && null != held) {
            callback.onDomainLoaded(held);
            return;
        }
        // The format fills the domain id first, then the access token.
        String url = String.format(UrlConstantManager.getInstance().getDomainConfigUrl(),
                AtworkConfig.domainId, LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {
                return HttpClient2.getInstance().getHttp(url);
            }

            @Override
            protected void onPostExecute(HttpResult result) {
                // Both the network call and the body's status must succeed, with status 0 as
                // success. Anything else falls through to ResponseDispatcher below.
                if (result.isNetSuccess() && 0 == ResponseJsonFields.getStatus(result.result)) {
                    DomainConfig config = new Gson().fromJson(ResponseJsonFields.getResult(result.result), DomainConfig.class);
                    // A reply whose result parses to nothing is reported as an error and leaves
                    // the held settings untouched.
                    if (null == config) {
                        callback.onError();
                        return;
                    }
                    // A fresh DomainSettings stands in when the config has none, so
                    // sDomainSettings never becomes null. Attaching the config is what lets the
                    // check above find it next time.
                    DomainSettings settings = null == config.domainSettings ? new DomainSettings() : config.domainSettings;
                    settings.setDomainConfig(config);
                    // Installed before the callback runs, so the callback already sees the new
                    // settings.
                    BasicApplication.sDomainSettings = settings;
                    callback.onDomainLoaded(config);
                    return;
                }
                ResponseDispatcher.dispatchResult(result, callback);
            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }
}
