/*
 * Posts a feedback payload to the feedback URL, which carries the user's access token. It runs
 * either asynchronously with a success callback, or synchronously and returns the HttpResult.
 */
package com.selnotro.atwork.api.sdk.remote;

import android.content.Context;
import android.os.AsyncTask;

import com.selnotro.atwork.api.sdk.BaseCallback;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.feedback.FeedbackRequest;
import com.selnotro.atwork.api.sdk.json.GsonHelper;
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;
import com.google.gson.Gson;

public class RequestSender {
    public static void submitAsync(Context context, final String fileBinaryData, final SuccessCallback callback) {

        // The token is read and the URL built on the calling thread; serialization and the POST
        // run in the background.
        String authToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        final String url = String.format(UrlConstantManager.getInstance().getFeedbackUrl(), authToken);

        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... v) {
                FeedbackRequest request = FeedbackRequest.create(fileBinaryData);
                String requestData = new Gson().toJson(request);
                return HttpClient2.getInstance().postHttp(url, requestData);
            }

            @Override
            protected void onPostExecute(HttpResult result) {
                BasicResponseJSON responseJSON;
                // Success needs a successful request and a parsed body whose status is 0; the
                // assignment inside the condition keeps the parsed response only for this check.
                if (result.isRequestSuccess() && ((responseJSON = GsonHelper.parseBasicResponse(result.result, BasicResponseJSON.class)) != null && responseJSON.status == 0)) {
                    callback.onSuccess();
                } else {
                    // Every other outcome, including a non-zero status in a successful reply, is
                    // passed to ResponseDispatcher together with the callback.
                    ResponseDispatcher.dispatchResult(result, callback);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Blocks until the POST completes and returns the HttpResult in every case.
     */
    public static HttpResult submitSync(Context context, FeedbackRequest request) {
        String authToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().getFeedbackUrl(), authToken);
        String requestData = JsonUtils.toJson(request);

        HttpResult httpResult = HttpClient2.getInstance().postHttp(url, requestData);
        // The parsed response is attached only when the request succeeded, so callers must check
        // isRequestSuccess before reading it.
        if (httpResult.isRequestSuccess()) {
            BasicResponseJSON responseJSON = GsonHelper.parseBasicResponse(httpResult.result, BasicResponseJSON.class);
            httpResult.setResultResponse(responseJSON);
        }
        return httpResult;
    }


    public interface SuccessCallback extends BaseCallback {
        void onSuccess();
    }
}
