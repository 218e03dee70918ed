/*
 * Each call fills a URL template from UrlConstantManager with its path values and the login user's
 * access token, sends it through HttpClient2, and hands the HttpResult to parse with the response
 * class it expects. The calls run on the caller's thread; ApiCallbacks runs queryUser on the
 * executor and reads the parsed body. The instance keeps no mutable state.
 */
package com.selnotro.atwork.api.sdk.user;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.user.model.EmployeeInfoBody;
import com.selnotro.atwork.api.sdk.user.model.ProfileBody;
import com.selnotro.atwork.api.sdk.user.model.StatusBody;
import com.selnotro.atwork.api.sdk.user.request.ModifySignatureRequest;
import com.selnotro.atwork.api.sdk.users.responseJson.QueryUserResponseJson;
import com.selnotro.atwork.api.sdk.users.responseJson.SearchUserResponseJson;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;

import java.util.List;

/**
 * The users on the app's server: queries, follows, contacts and the login user's own fields.
 * Each call blocks; a body that came back is attached, so isSuccess follows the server's status.
 */
public class ApiManager {

    private static final ApiManager INSTANCE = new ApiManager();

    public static ApiManager getInstance() {
        return INSTANCE;
    }

    private static String token(Context context) {
        return LoginUserInfo.getInstance().getLoginUserAccessToken(context);
    }

    /**
     * Only a network-level success is parsed: the raw text in result goes through
     * JsonUtils.fromJson into the given class, which is passed to result(...). A failed request
     * comes back untouched, so callers can read its network error.
     */
    private static HttpResult parse(HttpResult httpResult, Class<? extends BasicResponseJSON> type) {
        if (httpResult.isNetSuccess()) {
            httpResult.result(JsonUtils.fromJson(httpResult.result, type));
        }
        return httpResult;
    }

    /** One user by "id@domain" (type "id") or "username@domain" (type "username"). */
    public HttpResult queryUser(Context context, String qualifiedId, String type) {
        // The format arguments must follow the template's placeholder order: qualified id, type,
        // then token. ApiCallbacks builds the id as userId + "@" + domainId, e.g. "u1@d1" with
        // type "id".
        String url = String.format(UrlConstantManager.getInstance().getQueryUserUrl(), qualifiedId, type, token(context));
        return parse(HttpClient2.getInstance().get(url), QueryUserResponseJson.class);
    }

    /** The users with these ids, as far as the server knows them. */
    public HttpResult searchUsers(Context context, List<String> userIds) {
        // The ids go out as a JSON array, e.g. ["a","b"] becomes {"ids":["a","b"]}; an empty list
        // still sends {"ids":[]}.
        JsonArray ids = new JsonArray();
        for (String userId : userIds) {
            ids.add(userId);
        }
        JsonObject body = new JsonObject();
        body.add("ids", ids);
        String url = String.format(UrlConstantManager.getInstance().getSearchUsersUrl(), token(context));
        return parse(HttpClient2.getInstance().post(url, body.toString()), SearchUserResponseJson.class);
    }

    /** Follows (POST) or stops following (DELETE) the user. */
    public HttpResult setFollowing(Context context, User user, boolean following) {
        // The path takes the login user's id first and the followed user's id second.
        String url = String.format(UrlConstantManager.getInstance().getFollowingUrl(),
                LoginUserInfo.getInstance().getLoginUserId(context), user.userId, token(context));
        // Following sends an empty JSON object as the POST body; unfollowing sends no body.
        HttpResult httpResult = following ? HttpClient2.getInstance().post(url, "{}") : HttpClient2.getInstance().delete(url);
        return parse(httpResult, BasicResponseJSON.class);
    }

    /** Removes the contact from the login user's contacts. */
    public HttpResult removeContact(Context context, String domainId, String contactId) {
        // The template gets the contact id before the domain id, the reverse of this method's
        // parameter order.
        String url = String.format(UrlConstantManager.getInstance().getRemoveContactUrl(),
                LoginUserInfo.getInstance().getLoginUserId(context), contactId, domainId, token(context));
        return parse(HttpClient2.getInstance().delete(url), BasicResponseJSON.class);
    }

    public HttpResult updateProfile(Context context, String userId, ProfileBody body) {
        return updateField(context, userId, "profile", JsonUtils.toJson(body));
    }

    public HttpResult updateStatus(Context context, String userId, StatusBody body) {
        return updateField(context, userId, "status", JsonUtils.toJson(body));
    }

    public HttpResult updateEmployeeInfo(Context context, String userId, EmployeeInfoBody body) {
        return updateField(context, userId, "employee-info", JsonUtils.toJson(body));
    }

    public HttpResult updateNickname(Context context, String userId, EmployeeInfoBody body) {
        // The nickname goes out as the whole EmployeeInfoBody, under the "nickname" field segment.
        return updateField(context, userId, "nickname", JsonUtils.toJson(body));
    }

    public HttpResult updateSignature(Context context, String userId, ModifySignatureRequest request) {
        return updateField(context, userId, "signature", JsonUtils.toJson(request));
    }

    /** Makes the uploaded file (its media id) the user's avatar. */
    public HttpResult updateAvatar(Context context, String userId, String mediaId) {
        JsonObject body = new JsonObject();
        // The body is {"avatar": mediaId}, the id the media center returned for the upload.
        body.addProperty("avatar", mediaId);
        return updateField(context, userId, "avatar", body.toString());
    }

    private HttpResult updateField(Context context, String userId, String field, String json) {
        // The field name is the path segment between the user id and the token, e.g. "status".
        // Each update is parsed only as BasicResponseJSON, so just its status is read.
        String url = String.format(UrlConstantManager.getInstance().getUpdateUserFieldUrl(), userId, field, token(context));
        return parse(HttpClient2.getInstance().post(url, json), BasicResponseJSON.class);
    }
}
