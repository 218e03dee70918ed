/*
 * Static helpers that fill UrlConstantManager templates with String.format and, for the request
 * methods, make synchronous calls through HttpClient2. The request methods block, so callers such
 * as AuthTasks run them off the main thread. Each request parses the body into a typed response
 * with GsonHelper only when the network call succeeded, and returns the HttpResult either way so
 * the caller checks its status. The URL-only methods fill in the API base, the access token or a
 * language code.
 */
package com.selnotro.atwork.api.sdk.auth2;

import android.content.Context;
import android.os.Build;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.agreement.responseJson.AgreementStatusResponse;
import com.selnotro.atwork.api.sdk.auth.model2.VersionInfo;
import com.selnotro.atwork.api.sdk.json.GsonHelper;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.AppInfoUtil;
import com.selnotro.atwork.infrastructure.utils.LocaleUtils.LocaleUtil;
import com.google.gson.Gson;

public class AuthApi {
    public static HttpResult getAgreementStatus(final Context context) {
        // The template takes one argument, the signed-in user's access token, and the request is a
        // GET.
        final String url = String.format(
            UrlConstantManager.getInstance().getAgreementStatusUrl(),
            LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        );
        final HttpResult result = HttpClient2.getInstance().get(url);
        // On a network failure the body is left unparsed and no result response is set.
        if (result.isNetSuccess()) {
            result.setResultResponse(GsonHelper.parseBasicResponse(
                result.responseBody,
                AgreementStatusResponse.class
            ));
        }
        return result;
    }
    public static String getAgreementUrl(final Context context) {
        // The language is fixed to "zh" here, while the device and biz pages use
        // LocaleUtil.getLanguage.
        return String.format(UrlConstantManager.getInstance().getAgreementUrl(),
            AtworkConfig.API_URL, "zh");
    }
    /**
     * The face sign-in agreement's page, in the device's language.
     */
    public static String getBizAgreementUrl(final Context context) {
        return String.format(UrlConstantManager.getInstance().getBizAgreementUrl(),
            AtworkConfig.API_URL, LocaleUtil.getLanguage(context));
    }
    public static String getUserUrl(final Context context) {
        // The access token is placed in the returned URL after the API base.
        final String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        return String.format(
            UrlConstantManager.getInstance().getUserUrl(),
            AtworkConfig.API_URL,
            token
        );
    }
    public static String getDeviceUrl(final Context context) {
        return String.format(UrlConstantManager.getInstance().getDeviceUrl(),
            AtworkConfig.API_URL,
            LocaleUtil.getLanguage(context));
    }
    public static HttpResult submitAgreement(
            final Context context,
            final String sid
    ) {
        // The sid is the only format argument, and the POST carries an empty body.
        final String url = String.format(
            UrlConstantManager.getInstance().getSubmitAgreementUrl(),
            sid
        );
        final HttpResult result = HttpClient2.getInstance().post(url, "");
        if (result.isNetSuccess()) {
            result.setResultResponse(GsonHelper.parseBasicResponse(
                result.responseBody,
                BasicResponseJSON.class
            ));
        }
        return result;
    }

    public static HttpResult submitBiologicalAuth(final Context context, final String jsonParam) {
        final String userId = LoginUserInfo.getInstance().getLoginUserId(context);
        final String loginUserAccessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        // The format arguments go in the order user id, then access token.
        final String url = String.format(
                UrlConstantManager.getInstance().getBiologicalAuthUrl(),
                userId, loginUserAccessToken
        );

        // The caller supplies the JSON body as it is; AuthTasks sends {"type":"BIOLOGICAL_AUTH"}.
        final HttpResult result = HttpClient2.getInstance().post(url, jsonParam);
        if (result.isNetSuccess()) {
            result.setResultResponse(GsonHelper.parseBasicResponse(
                    result.responseBody,
                    BasicResponseJSON.class
            ));
        }
        return result;
    }

    public static HttpResult reportDeviceVersion(final Context context) {
        final String userId = LoginUserInfo.getInstance().getLoginUserId(context);
        final String loginUserAccessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        final VersionInfo info = new VersionInfo();
        final String productVersion = AppInfoUtil.getVersionName(context);
        final String systemVersion = Build.VERSION.RELEASE;
        info.productVersion = productVersion;
        info.systemVersion = systemVersion;
        // The versions go into the URL and also, through Gson, into the body as product_version
        // and system_version, e.g. {"product_version":"1.2","system_version":"13"}.
        final String url = String.format(
                UrlConstantManager.getInstance().getReportVersionUrl(),
                userId, loginUserAccessToken, productVersion, systemVersion
        );

        final HttpResult result = HttpClient2.getInstance().post(url, new Gson().toJson(info));
        if (result.isNetSuccess()) {
            result.setResultResponse(GsonHelper.parseBasicResponse(
                    result.responseBody,
                    BasicResponseJSON.class
            ));
        }
        return result;
    }
}
