/*
 * Blocking static wrappers for the auth, login, registration and sync endpoints. Each one fills a
 * UrlConstantManager URL format with String.format, most often including the logged-in user's
 * access token, and sends the request through HttpClient2. Only when isNetSuccess is true is the
 * body parsed into the matching response type and stored as the HttpResult's resultResponse.
 * Callers check the result and cast resultResponse to that type, so the type parsed here and the
 * cast in AuthManager must stay in step. No method does its own threading, so callers such as
 * AuthManager wrap most of them in background tasks.
 */
package com.selnotro.atwork.api.sdk.auth;

import android.content.Context;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.auth.model.AuthPostJson;
import com.selnotro.atwork.api.sdk.auth.model.AuthResponseJson;
import com.selnotro.atwork.api.sdk.auth.model.CompanyInfo;
import com.selnotro.atwork.api.sdk.auth.model.GetCountsResponseJson;
import com.selnotro.atwork.api.sdk.auth.model.LoginContext;
import com.selnotro.atwork.api.sdk.auth.model.LoginEndpointPostJson;
import com.selnotro.atwork.api.sdk.auth.model.LoginEndpointResponseJSON;
import com.selnotro.atwork.api.sdk.auth.model.LoginInitRequest;
import com.selnotro.atwork.api.sdk.auth.model.LoginInitResp;
import com.selnotro.atwork.api.sdk.auth.model.LoginTokenJSON;
import com.selnotro.atwork.api.sdk.auth.model.LoginTokenResponseJSON;
import com.selnotro.atwork.api.sdk.auth.model.LoginWithFaceBioRequest;
import com.selnotro.atwork.api.sdk.auth.model.LoginWithMobileRequest;
import com.selnotro.atwork.api.sdk.auth.model.NotificationRequest;
import com.selnotro.atwork.api.sdk.auth.model.PagedQuery;
import com.selnotro.atwork.api.sdk.auth.model.PreUserRegistryResponseJson;
import com.selnotro.atwork.api.sdk.auth.model.RecordFetchEntry;
import com.selnotro.atwork.api.sdk.auth.model.RegisterRequest;
import com.selnotro.atwork.api.sdk.auth.model.UserInfo;
import com.selnotro.atwork.api.sdk.discussion.responseJson.CompanyListResponseJson;
import com.selnotro.atwork.api.sdk.discussion.responseJson.DiscussionListResponseJson;
import com.selnotro.atwork.api.sdk.json.GsonHelper;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.organization.responseModel.CreateOrgResponse;
import com.selnotro.atwork.api.sdk.users.responseJson.ContactSyncResponse;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class AuthRequests {

	/**
	 * The URL format takes the company code first and the access token second. The whole userInfo
	 * object is sent as JSON, and only the basic status fields are parsed from the reply.
	 */
	public static HttpResult refreshLoginToken(Context context, UserInfo userInfo) {

        String ticket = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().getRefreshLoginTokenUrl(), userInfo.companyCode, ticket);


		HttpResult result = HttpClient2.getInstance().postHttp(url, (new Gson()).toJson(userInfo));
		if (result.isNetSuccess()) {
			BasicResponseJSON json = GsonHelper.parseResponse(result.responseText, BasicResponseJSON.class);
			result.setResultResponse(json);
		}
		
		return result;
	}

	/**
	 * The access token is the only argument in the auth URL. The body is the AuthPostJson as
	 * serialized by Gson, including the encrypted username when AuthManager has replaced it.
	 */
	public static HttpResult requestAuth(Context context, AuthPostJson authJson) {
        String json = (new Gson()).toJson(authJson);
        String url = String.format(UrlConstantManager.getInstance().getAuthUrl(), LoginUserInfo.getInstance().getLoginUserAccessToken(context));



        HttpResult result = HttpClient2.getInstance().postHttp(url, json);

        // Logs the raw response body at debug level before parsing.
        LogUtil.debug("auth result -> " + result.responseText);

        if (result.isNetSuccess()) {
            // Parses the full auth response first. If that yields null, it falls back to the basic
            // response type so the status fields are still available for error dispatch.
            BasicResponseJSON json2 = GsonHelper.parseResponse(result.responseText, AuthResponseJson.class);

            if (null == json2) {
                json2 = GsonHelper.parseResponse(result.responseText, BasicResponseJSON.class);
            }

            result.setResultResponse(json2);
        }
        
        return result;
    }

	/**
	 * Posts the company info with the access token in the URL, and on a network success parses a
	 * CreateOrgResponse.
	 */
	public static HttpResult createOrganization(Context context, CompanyInfo companyInfo) {
		String loginUserAccessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
		String url = String.format(UrlConstantManager.getInstance().getCreateOrgUrl(), loginUserAccessToken);


		HttpResult result = HttpClient2.getInstance().postHttp(url, (new Gson()).toJson(companyInfo));
		if (result.isNetSuccess()) {
			CreateOrgResponse createOrgResponse = GsonHelper.parseResponse(result.responseText, CreateOrgResponse.class);
			result.setResultResponse(createOrgResponse);
		}

		return result;
	}
	
	/**
	 * Needs neither context nor token and posts a freshly built LoginInitRequest; AuthManager
	 * reads the RSA public key from the parsed LoginInitResp.
	 */
	public static HttpResult fetchLoginInit() {
		LoginInitRequest loginInitRequest = new LoginInitRequest();
		

		HttpResult result = HttpClient2.getInstance().postHttp(UrlConstantManager.getInstance().getLoginInitUrl(), (new Gson()).toJson(loginInitRequest));
		if (result.isNetSuccess()) {
			LoginInitResp json2 = GsonHelper.parseResponse(result.responseText, LoginInitResp.class);
			result.setResultResponse(json2);
		}
		
		return result;
	}


    /**
     * The access token is the only URL argument. On a network success the reply is parsed as
     * LoginEndpointResponseJSON, which submitLoginEndpoint checks and saves.
     */
    public static HttpResult postLoginEndpoint(Context context, LoginEndpointPostJson loginEndpointJSON) {
        String ticket = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().getLoginEndpointUrl(), ticket);

        HttpResult result = HttpClient2.getInstance().postHttp(url, (new Gson()).toJson(loginEndpointJSON));
        if (result.isNetSuccess()) {
            LoginEndpointResponseJSON json = GsonHelper.parseResponse(result.responseText, LoginEndpointResponseJSON.class);
            result.setResultResponse(json);
        }

        return result;
    }

	/**
	 * The arguments are passed in the order query, time, token, so the URL format's placeholders
	 * must expect them in that order; this is a GET with no body.
	 */
	public static HttpResult fetchCompanyList(Context context, PagedQuery paged) {
		String ticket = LoginUserInfo.getInstance().getLoginUserAccessToken(context);

		String urlFormat = UrlConstantManager.getInstance().getCompanyListUrl();
		String url = String.format(urlFormat, paged.query, paged.time, ticket);

		HttpResult result = HttpClient2.getInstance().getHttp(url);

		if (result.isNetSuccess()) {
			CompanyListResponseJson json1 = GsonHelper.parseResponse(result.responseText, CompanyListResponseJson.class);
			result.setResultResponse(json1);
		}

		return result;
	}

	/**
	 * A GET whose URL format takes entryId, recFetch and then the access token, in that order.
	 */
	public static HttpResult fetchCounts(Context context, RecordFetchEntry fetchEntry) {
		String ticket = LoginUserInfo.getInstance().getLoginUserAccessToken(context);

		String urlFormat = UrlConstantManager.getInstance().getCountsUrl();
		String url = String.format(urlFormat, fetchEntry.entryId, fetchEntry.recFetch, ticket);

		HttpResult result = HttpClient2.getInstance().getHttp(url);

		if (result.isNetSuccess()) {
			GetCountsResponseJson json = GsonHelper.parseResponse(result.responseText, GetCountsResponseJson.class);
			result.setResultResponse(json);
		}

		return result;
	}

	public static HttpResult requestLoginToken(LoginTokenJSON tokenJson) {
		String json = (new GsonBuilder()).excludeFieldsWithoutExposeAnnotation().create().toJson(tokenJson);

		HttpResult result = HttpClient2.getInstance().postHttp(UrlConstantManager.getInstance().getLoginTokenUrl(), json);

		if (result.isNetSuccess()) {
			LoginTokenResponseJSON json2 = GsonHelper.parseResponse(result.responseText, LoginTokenResponseJSON.class);
			result.setResultResponse(json2);
		}

		return result;
	}


    /**
     * Uses the same login-token URL as requestLoginToken, but serializes with JsonUtils, and the
     * reply is parsed as LoginTokenResponseJSON.
     */
    public static HttpResult loginWithFaceBio(Context context, LoginWithFaceBioRequest request) {
        String json = JsonUtils.toJson(request);
        HttpResult result = HttpClient2.getInstance().postHttp(UrlConstantManager.getInstance().getLoginTokenUrl(), json);

        if (result.isNetSuccess()) {
            LoginTokenResponseJSON json2 = GsonHelper.parseResponse(result.responseText, LoginTokenResponseJSON.class);
            result.setResultResponse(json2);
        }

        return result;
    }


    /**
     * Same endpoint and reply type as loginWithFaceBio; only the request body differs.
     */
    public static HttpResult loginWithMobile(Context context, LoginWithMobileRequest request) {
        String json = JsonUtils.toJson(request);
        HttpResult result = HttpClient2.getInstance().postHttp(UrlConstantManager.getInstance().getLoginTokenUrl(), json);

        if (result.isNetSuccess()) {
            LoginTokenResponseJSON json2 = GsonHelper.parseResponse(result.responseText, LoginTokenResponseJSON.class);
            result.setResultResponse(json2);
        }

        return result;
    }


	/**
	 * The URL format is passed to String.format with no arguments and carries no access token. The
	 * reply is parsed only for the basic status fields.
	 */
	public static HttpResult submitVerification(Context context, NotificationRequest notificationRequest) {
		String urlFormat = UrlConstantManager.getInstance().getVerificationUrl();
		String url = String.format(urlFormat);

		HttpResult result = HttpClient2.getInstance().postHttp(url, (new Gson()).toJson(notificationRequest));
		if (result.isNetSuccess()) {
			BasicResponseJSON json = GsonHelper.parseResponse(result.responseText, BasicResponseJSON.class);
			result.setResultResponse(json);
		}

		return result;
	}

	/**
	 * Posts the login context with the access token in the URL, and on a network success parses a
	 * PreUserRegistryResponseJson.
	 */
	public static HttpResult registerPreUser(Context context, LoginContext loginContext) {
		String ticket = LoginUserInfo.getInstance().getLoginUserAccessToken(context);

		String urlFormat = UrlConstantManager.getInstance().getPreUserRegistryUrl();
		String url = String.format(urlFormat, ticket);

		HttpResult result = HttpClient2.getInstance().postHttp(url, (new Gson()).toJson(loginContext));
		if (result.isNetSuccess()) {
			PreUserRegistryResponseJson json = GsonHelper.parseResponse(result.responseText, PreUserRegistryResponseJson.class);
			result.setResultResponse(json);
		}
		return result;
	}

    /**
     * Same shape as registerPreUser, but uses the user-registry URL and parses
     * UserRegistryResponseJson.
     */
    public static HttpResult registerUser(Context context, RegisterRequest registerRequest) {
		String ticket = LoginUserInfo.getInstance().getLoginUserAccessToken(context);

		String urlFormat = UrlConstantManager.getInstance().getUserRegistryUrl();
		String url = String.format(urlFormat, ticket);

        HttpResult result = HttpClient2.getInstance().postHttp(url, (new Gson()).toJson(registerRequest));
        if (result.isNetSuccess()) {
			UserRegistryResponseJson json = GsonHelper.parseResponse(result.responseText, UserRegistryResponseJson.class);
            result.setResultResponse(json);
        }

        return result;
    }

    /**
     * Unlike the token-only requests, the user id and access token both come from the stored login
     * token object, and the URL takes the user id first and the token second.
     */
    public static HttpResult fetchDiscussionList(Context context) {
		String urlFormat = UrlConstantManager.getInstance().getDiscussionListUrl();
		LoginUserInfo loginUserInfo = LoginUserInfo.getInstance();
		String ticket = loginUserInfo.getLoginToken(context).accessToken;
		String url = String.format(urlFormat, loginUserInfo.getLoginToken(context).userId, ticket);

		HttpResult result = HttpClient2.getInstance().getHttp(url);
		if (result.isNetSuccess()) {
			DiscussionListResponseJson json = GsonHelper.parseResponse(result.responseText, DiscussionListResponseJson.class);
			result.setResultResponse(json);
		}

		return result;
    }

	/**
	 * Builds the URL like fetchDiscussionList, with the user id then the token, and parses a
	 * ContactSyncResponse.
	 */
	public static HttpResult fetchContacts(Context context) {
        String urlFormat = UrlConstantManager.getInstance().getContactSyncUrl();
        LoginUserInfo loginUserInfo = LoginUserInfo.getInstance();
		String ticket = loginUserInfo.getLoginToken(context).accessToken;
		String url = String.format(urlFormat, loginUserInfo.getLoginToken(context).userId, ticket);

		HttpResult result = HttpClient2.getInstance().getHttp(url);
		if (result.isNetSuccess()) {
			ContactSyncResponse json = GsonHelper.parseResponse(result.responseText, ContactSyncResponse.class);
            result.setResultResponse(json);
		}

		return result;
	}
}
