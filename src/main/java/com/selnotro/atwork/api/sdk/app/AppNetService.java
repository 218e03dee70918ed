package com.selnotro.atwork.api.sdk.app;

import android.content.Context;
import android.os.AsyncTask;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.app.model.InstallOrDeleteAppJSON;
import com.selnotro.atwork.api.sdk.app.model.InstallOrRemoveAppResponseJson;
import com.selnotro.atwork.api.sdk.json.GsonHelper;
import com.selnotro.atwork.api.sdk.json.ResponseJsonFields;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;
import com.w6s.AppContextHolder;

import common.thread.pool.AppExecutors;

/**
 * The app server's calls about apps: installing them, and whether one can be used. Each call
 * blocks, except getAppStatus with a callback.
 */
public class AppNetService {

    /** The status an app is in: 0 usable, another value the server's reason; -1 when unknown. */
    public interface IntCallback {
        void onResult(int result);
    }

    private static AppNetService instance;

    private final Context context;

    public AppNetService(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppNetService getInstance() {
        if (instance == null) {
            instance = new AppNetService(AppContextHolder.getAppContext());
        }
        return instance;
    }

    private String token() {
        return LoginUserInfo.getInstance().getLoginUserAccessToken(context);
    }

    /** null when no reply came or it could not be read. */
    public InstallOrRemoveAppResponseJson installApps(Context context, InstallOrDeleteAppJSON installApps) {
        String url = String.format(UrlConstantManager.getInstance().getInstallAppsUrl(),
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        HttpResult result = HttpClient2.getInstance().post(url, JsonUtils.toJson(installApps));
        if (!result.isNetSuccess()) {
            return null;
        }
        return (InstallOrRemoveAppResponseJson) GsonHelper.parseBasicResponse(result.responseText, InstallOrRemoveAppResponseJson.class);
    }

    public boolean checkAppAvailable(String appId, String orgId) {
        return 0 == getAppStatus(appId, orgId);
    }

    /** The app's status in the organization: the status of the server's reply, -1 without one. */
    public int getAppStatus(String appId, String orgId) {
        String url = String.format(UrlConstantManager.getInstance().getAppStatusUrl(), appId, orgId, token());
        HttpResult result = HttpClient2.getInstance().get(url);
        return result.isNetSuccess() ? ResponseJsonFields.getStatus(result.responseText) : -1;
    }

    /** Posts body to url in the background and hands the reply's status (-1 without one) to the callback. */
    public void getAppStatus(String url, String body, IntCallback callback) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                HttpResult result = HttpClient2.getInstance().post(url, body);
                return result.isNetSuccess() ? ResponseJsonFields.getStatus(result.responseText) : -1;
            }

            @Override
            protected void onPostExecute(Integer status) {
                if (callback != null) {
                    callback.onResult(status);
                }
            }
        }.executeOnExecutor(AppExecutors.getRequestExecutor());
    }
}
