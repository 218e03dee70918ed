/*
 * Obtains a ticket for the logged-in user by POSTing the chosen organisation id to the ticket URL,
 * and a temporary token by POSTing an empty JSON object. requestTicket is the shared blocking step
 * that picks the org id, sends the request and attaches the parsed UserTicketResponseJSON to the
 * HttpResult. fetchTicketAsync runs it on AsyncTask's thread pool and reports on the main thread,
 * while getTicket runs it on the calling thread; both report failure as an empty string.
 */
package com.selnotro.atwork.api.sdk.ticket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnotro.atwork.api.sdk.BaseCallback;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.cordova.responseJson.UserTicketResponseJSON;
import com.selnotro.atwork.api.sdk.cordova.responseJson.UserTokenResponseJSON;
import com.selnotro.atwork.api.sdk.json.GsonHelper;
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.orgid.OrgIdInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.google.gson.Gson;
import com.w6s.base.BasicApplication;

public class UserTicketHelper {

    /**
     * Receives the ticket, or "" whenever the request, the parsing or the ticket value fails.
     */
    public interface TicketCallback extends BaseCallback {

        void onTicket(String ticket);
    }

    /**
     * Receives the token on success; other outcomes are passed through ResponseDispatcher with
     * this callback instead.
     */
    public interface TokenCallback extends BaseCallback {
        void onToken(String token);
    }

    /**
     * Relies on the org id fallback chain of requestTicket and on the HTTP client's handling of a
     * null timeout.
     */
    public static void fetchTicket(final Context context, final TicketCallback callback) {
        fetchTicketAsync(context, null, null, callback);
    }

    @SuppressLint("StaticFieldLeak")
    public static void fetchTicketAsync(final Context context, @Nullable final String orgId, @Nullable final Integer timeOut, final TicketCallback callback) {
        String urlManager = UrlConstantManager.getInstance().getUserTicketUrl();
        // The URL is formatted with the access token on the calling thread before the task starts.
        final String url = String.format(urlManager, LoginUserInfo.getInstance().getLoginUserAccessToken(context));

        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... params) {
                return requestTicket(context, orgId, url, timeOut);
            }

            @Override
            protected void onPostExecute(HttpResult result) {

                // onPostExecute runs on the main thread, so the callback is invoked there; the
                // cast relies on requestTicket having stored a UserTicketResponseJSON.
                if (result.isRequestSuccess()) {
                    UserTicketResponseJSON responseJSON = (UserTicketResponseJSON) result.resultResponse;
                    if (!StringUtils.isEmpty(responseJSON.getTicket())) {
                        callback.onTicket(responseJSON.getTicket());
                        return;
                    }
                }

                callback.onTicket("");
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Blocking variant for callers already off the main thread; url must already contain the
     * access token, the way fetchTicketAsync formats it.
     */
    public static String getTicket(final Context context, @Nullable final String orgId, String url, @Nullable final Integer timeOut) {

        HttpResult httpResult = requestTicket(context, orgId, url, timeOut);
        if (httpResult.isRequestSuccess()) {
            UserTicketResponseJSON responseJSON = (UserTicketResponseJSON) httpResult.resultResponse;
            if (!StringUtils.isEmpty(responseJSON.getTicket())) {
                return responseJSON.getTicket();
            }
        }

        return "";

    }

    @NonNull
    public static HttpResult requestTicket(Context context, @Nullable String orgId, String url, @Nullable Integer timeOut) {
        // Org id priority: the argument when non-empty, then BasicApplication.sOrgId, then the
        // current org stored in PersonalShareInfo; e.g. a null argument with sOrgId "o1" sends o1.
        OrgIdInfo orgIdInfo = new OrgIdInfo();
        if (!StringUtils.isEmpty(orgId)) {
            orgIdInfo.orgId = orgId;
        } else if (!StringUtils.isEmpty(BasicApplication.sOrgId)) {
            orgIdInfo.orgId = BasicApplication.sOrgId;

        } else {
            orgIdInfo.orgId = PersonalShareInfo.getInstance().getCurrentOrgId(context);
        }
        String requestEntity = new Gson().toJson(orgIdInfo);

        HttpResult httpResult = HttpClient2.getInstance().postHttpWithTimeout(url, requestEntity, timeOut);
        // The parsed body is attached only when the network call succeeded and is not set here
        // otherwise, so callers check isRequestSuccess before casting it.
        if (httpResult.isNetSuccess()) {

            UserTicketResponseJSON userTicketResponseJSON = (UserTicketResponseJSON) GsonHelper.parseBasicResponse(httpResult.result, UserTicketResponseJSON.class);

            httpResult.setResultResponse(userTicketResponseJSON);
        }

        return httpResult;
    }

    @SuppressLint("StaticFieldLeak")
    public static void fetchTemporaryToken(final Context context, TokenCallback callback) {
        // Builds the URL from AtworkConfig.API_URL rather than UrlConstantManager, with the access
        // token in the query.
        final String url = AtworkConfig.API_URL + "token/temporary?access_token=%s";
        final String finalUrl = String.format(url, LoginUserInfo.getInstance().getLoginUserAccessToken(context));

        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... params) {
                return HttpClient2.getInstance().postHttp(finalUrl, "{}");
            }

            @Override
            protected void onPostExecute(HttpResult result) {
                if (result.isNetSuccess()) {
                    UserTokenResponseJSON basicResponseJSON = (UserTokenResponseJSON) GsonHelper.parseBasicResponse(result.result, UserTokenResponseJSON.class);
                    // A null parse or any nonzero status falls through to ResponseDispatcher along
                    // with network failures.
                    if (null != basicResponseJSON && basicResponseJSON.status.intValue() == 0) {
                        callback.onToken(basicResponseJSON.getToken());
                        return;
                    }
                }

                ResponseDispatcher.dispatchResult(result, callback);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
