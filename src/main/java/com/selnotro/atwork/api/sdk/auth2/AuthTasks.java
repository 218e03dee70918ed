/*
 * Runs the blocking AuthApi calls on the AppExecutors executor via AsyncTask and reports the
 * outcome to an ApiCallback on the main thread. Each task returns the HttpResult from
 * doInBackground. onPostExecute then calls onSuccess when isRequestSuccess holds and otherwise
 * passes the result and callback to ResponseDispatcher.handleError. signAgreement reuses
 * submitBiometric, so both reach AuthApi.submitAgreement.
 */
package com.selnotro.atwork.api.sdk.auth2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.selnotro.atwork.api.sdk.ApiCallback;
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import common.thread.pool.AppExecutors;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthTasks {

    /**
     * Posts an agreement submission for sid through AuthApi.submitAgreement; no biometric data is
     * sent.
     */
    public static void submitBiometric(final Context context, final String sid, final ApiCallback callback) {
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {
                HttpResult result = AuthApi.submitAgreement(context, sid);
                return result;
            }

            @Override
            protected void onPostExecute(HttpResult result) {
                // A null callback only skips result handling; the request has still been sent.
                if (callback == null) {
                    return;
                }

                if (result.isRequestSuccess()) {
                    callback.onSuccess();
                } else {
                    ResponseDispatcher.handleError(result, callback);
                }

            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }

    /**
     * Signs the login agreement for the signed-in user: the agreement confirmed under the user's
     * access token as the sid.
     */
    public static void signAgreement(final Context context, final ApiCallback callback) {
        submitBiometric(context, LoginUserInfo.getInstance().getLoginUserAccessToken(context), callback);
    }

    public static void enableBiologicalAuth(final Context context, final ApiCallback callback) {
        new AsyncTask<Void, Void, HttpResult>(){
            @Override
            protected HttpResult doInBackground(Void... voids) {
                // The body is {"type":"BIOLOGICAL_AUTH"}; the catch is present because
                // JSONObject.put declares the checked JSONException.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", "BIOLOGICAL_AUTH");
                } catch (JSONException e) {
                    ;
                }
                HttpResult result = AuthApi.submitBiologicalAuth(context, jsonObject.toString());

                return result;
            }

            @Override
            protected void onPostExecute(HttpResult result) {
                if (callback == null) {
                    return;
                }
                if (result.isRequestSuccess()) {
                    callback.onSuccess();
                } else {
                    ResponseDispatcher.handleError(result, callback);
                }
            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }

    /**
     * 上报应用版本号与Android的版本号
     */
    @SuppressLint("StaticFieldLeak")
    public static void reportDeviceInfo(final Context context, final ApiCallback callback) {

        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {
                HttpResult result = AuthApi.reportDeviceVersion(context);
                return result;
            }

            @Override
            protected void onPostExecute(HttpResult result) {
                // Callers must pass a non-null callback, because it is used here without a null
                // check.
                if (result.isRequestSuccess()) {
                    callback.onSuccess();
                } else {
                    ResponseDispatcher.handleError(result, callback);
                }

            }
        }.executeOnExecutor(AppExecutors.getExecutor());

    }
}
