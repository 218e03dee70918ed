/*
 * Static wrappers for bing message requests, each building its URL from a UrlConstantManager
 * template filled with the login user's access token and sending it through HttpClient2. The two
 * POST calls parse a successful response body into a BasicResponseJSON stored on the returned
 * HttpResult. The offline fetch returns a NetOfflineResult instead, carrying a success flag,
 * message count, converted messages, extras and the raw HttpResult. loadBingMessages delegates
 * entirely to MessageSyncApi.queryMessages.
 */
package com.selnotro.atwork.api.sdk.bing;

import android.content.Context;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.bing.requestJson.BingRequestBuilder;
import com.selnotro.atwork.api.sdk.bing.requestJson.HandleBingRequest;
import com.selnotro.atwork.api.sdk.json.GsonHelper;
import com.selnotro.atwork.api.sdk.message.model.OfflineMessageResponseJson;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class BingMessageApi {


    public static HttpResult sendBingRequest(Context context, HandleBingRequest bingRequest) {
        // The template is filled with the bing id first and the access token second, so its
        // placeholders must appear in that order.
        String url = String.format(UrlConstantManager.getInstance().getHandleBingUrl(), bingRequest.bingId, LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        HttpResult result = HttpClient2.getInstance().postHttp(url, JsonUtils.toJson(bingRequest));
        // The body is parsed into resultResponse only when the request itself succeeded; on
        // failure the HttpResult is returned without a parsed response being set here.
        if (result.isRequestSuccess()){
            result.setResultResponse(GsonHelper.parseBasicResponse(result.responseText, BasicResponseJSON.class));
        }
        return result;
    }

    /**
     * 按 offset 与 pageCount 分页获取离线消息。
     * beginTime 为 -1 则不限定起始时间
     */
    public static com.selnotro.atwork.api.sdk.message.model.NetOfflineResult fetchOfflineMessages(Context context, long beginTime, long offset, int pageCount) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        // Placeholders are filled in the order offset, pageCount, access token.
        String url = String.format(UrlConstantManager.getInstance().getOfflineMessagesUrl(), offset, pageCount, accessToken);
        // A beginTime of -1 adds no start time; any other value is appended with "&", so the
        // template must already hold a query string, e.g. 1234 adds "&begin=1234".
        if (-1 != beginTime) {
            url += "&begin=" + beginTime;
        }
        HttpResult result = HttpClient2.getInstance().getHttp(url);
        com.selnotro.atwork.api.sdk.message.model.NetOfflineResult netOfflineResult = new com.selnotro.atwork.api.sdk.message.model.NetOfflineResult();
        if (result.isRequestSuccess()) {
            OfflineMessageResponseJson json = OfflineMessageResponseJson.createInstance(result.responseText);
            // A null json (unparseable text) or any non-zero status marks the result as failed,
            // leaving count, messages and extras unset.
            if (json != null && json.status == 0) {
                netOfflineResult.success = true;
                // count is the length of the raw messages array in the response, taken before
                // conversion to post messages.
                netOfflineResult.count = json.result.messages.length();
                netOfflineResult.messages = json.toPostTypeMessage(context);
                // The anonymous TypeToken subclass keeps the generic HashMap<String, String> type
                // so Gson can build a string-to-string map from the extras.
                netOfflineResult.extras = new Gson().fromJson(json.result.extras, new TypeToken<HashMap<String, String>>() {
                }.getType());
            } else {
                netOfflineResult.success = false;
            }
        } else {
            netOfflineResult.success = false;
        }
        // The HttpResult is attached on every branch, so a caller can inspect why a failed fetch
        // failed.
        netOfflineResult.httpResult = result;
        return netOfflineResult;
    }

    public static HttpResult postBingRequest(Context context, BingRequestBuilder bingRequestBuilder) {
        String url = String.format(UrlConstantManager.getInstance().getPostBingUrl(), LoginUserInfo.getInstance().getLoginUserAccessToken(context));

        // Only fields marked @Expose in BingRequestBuilder are written into the request body.
        Gson bingRequestGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

        String topBingStr = bingRequestGson.toJson(bingRequestBuilder, BingRequestBuilder.class);
        HttpResult result = HttpClient2.getInstance().postHttp(url, topBingStr);
        if (result.isRequestSuccess()) {
            result.setResultResponse(GsonHelper.parseBasicResponse(result.responseText, BasicResponseJSON.class));
        }
        return result;
    }

    public static com.selnotro.atwork.api.sdk.message.model.NetOfflineResult loadBingMessages(Context context, String bingId, String domainId, long maxServerTimeStamp) {

        // Queries the listed message types for one bing, scoped by domain and participant type
        // Bing, up to maxServerTimeStamp, with the remaining arguments fixed.
        final com.selnotro.atwork.api.sdk.message.model.NetOfflineResult netOfflineResult = com.selnotro.atwork.api.sdk.messagesync.MessageSyncApi.queryMessages(context, "IMAGE,FILE,TEXT,VOICE,NOTICE,EVENT,BING_CONFIRM", null, "first_in", maxServerTimeStamp, -1L
                , domainId, ParticipantType.Bing, bingId, 100, false);

        return netOfflineResult;
    }
}
