/*
 * Builds and sends the favorites HTTP requests for the logged-in user. Each method reads the
 * access token and user id from LoginUserInfo, fills a URL template from UrlConstantManager with
 * String.format, and sends a GET or POST through the shared HttpClient2. The HttpResult comes back
 * unchanged, and FavoriteController calls these methods from background tasks.
 */
package com.selnotro.atwork.api.sdk.favorite;

import android.content.Context;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteApi {

    /**
     * Single eagerly created instance; no fields are kept per call, so one object serves every
     * caller.
     */
    private static final FavoriteApi instance = new FavoriteApi();

    public static FavoriteApi getInstance() {
        return instance;
    }

    /**
     * GET request with the user id and access token filled into the usage URL template, in that
     * order.
     */
    public HttpResult getFavoriteUsage(Context context) {
        String at = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String userId = LoginUserInfo.getInstance().getLoginUserId(context);
        String requestUrl = String.format(UrlConstantManager.getInstance().getFavoriteUsageUrl(), userId, at);
        return HttpClient2.getInstance().get(requestUrl);
    }

    // 收藏
    public HttpResult getFavorites(Context context, int page, int number, long create) {
        String at = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String userId = LoginUserInfo.getInstance().getLoginUserId(context);

        // Template arguments go in the order userId, page, number, create, token, so page 2 and
        // number 20 put userId, 2, 20, create and then the token into the URL.
        String requestUrl = String.format(UrlConstantManager.getInstance().getFavoritesUrl(), userId, page, number, create, at);
        return HttpClient2.getInstance().get(requestUrl);
    }


    public HttpResult addFavoriteIds(Context context, List<String> intactName) {
        String at = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String userId = LoginUserInfo.getInstance().getLoginUserId(context);
        String requestUrl = String.format(UrlConstantManager.getInstance().getFavoriteIdsUrl(), userId, at);

        // The body is a JSON object with one array field, so ids ["a","b"] become
        // {"favorites_ids":["a","b"]}.
        JSONObject jsonObject = new JSONObject();
        try {
            // If put throws, the stack trace is printed and the request still goes out with an
            // object lacking the array.
            jsonObject.put("favorites_ids", new JSONArray(intactName));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestInfo = jsonObject.toString();
        return HttpClient2.getInstance().post(requestUrl, requestInfo);
    }


    /**
     * 更新标签
     */
    public HttpResult updateFavoriteTags(Context context, String key, String data) {
        String at = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String userId = LoginUserInfo.getInstance().getLoginUserId(context);
        // The favorite key sits between the user id and the token in the URL, and data is posted
        // as-is as the body.
        String requestUrl = String.format(UrlConstantManager.getInstance().getUpdateFavoriteTagsUrl(), userId, key, at);
        return HttpClient2.getInstance().post(requestUrl, data);
    }

    /**
     * The key travels as the POST body rather than in the URL; the URL carries only the user id
     * and the token.
     */
    public HttpResult getFavorite(Context context, String key) {
        String at = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String userId = LoginUserInfo.getInstance().getLoginUserId(context);
        String requestUrl = String.format(UrlConstantManager.getInstance().getFavoriteUrl(), userId, at);
        return HttpClient2.getInstance().post(requestUrl, key);
    }
}
