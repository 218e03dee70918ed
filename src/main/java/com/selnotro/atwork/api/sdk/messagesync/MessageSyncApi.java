package com.selnotro.atwork.api.sdk.messagesync;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.message.model.NetOfflineResult;
import com.selnotro.atwork.api.sdk.message.model.OfflineMessageResponseJson;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.api.sdk.json.GsonHelper;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;

import java.net.URLEncoder;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

/**
 * Fetches the messages of one conversation from the server, and sends a message made here.
 */
public class MessageSyncApi {

    /**
     * The messages sent to a participant (a bing, a discussion, ...) of the given body types
     * (comma-separated), delivered between begin and end (-1 leaves that end open), at most limit,
     * oldest first for "first_in" and newest first otherwise. sender, when given, keeps only that
     * user's messages; excludeSelf leaves out the signed-in user's own.
     */
    public static NetOfflineResult queryMessages(Context context, String bodyTypes, String sender, String order, long begin, long end,
                                                 String domainId, ParticipantType participantType, String participantId, int limit,
                                                 boolean excludeSelf) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().getQueryMessagesUrl(), participantType.name().toUpperCase(Locale.ROOT),
                encode(participantId), encode(domainId), encode(bodyTypes), encode(order), begin, end, limit, excludeSelf, accessToken);
        if (null != sender) {
            url += "&sender=" + encode(sender);
        }
        HttpResult result = HttpClient2.getInstance().getHttp(url);
        NetOfflineResult netOfflineResult = new NetOfflineResult();
        if (result.isRequestSuccess()) {
            OfflineMessageResponseJson json = OfflineMessageResponseJson.createInstance(result.responseText);
            if (json != null && json.status == 0) {
                netOfflineResult.success = true;
                netOfflineResult.count = json.result.messages.length();
                netOfflineResult.messages = json.toPostTypeMessage(context);
                HashMap<String, String> extras = new Gson().fromJson(json.result.extras, new TypeToken<HashMap<String, String>>() {
                }.getType());
                if (null != extras) {
                    netOfflineResult.extras = extras;
                }
            }
        }
        netOfflineResult.httpResult = result;
        return netOfflineResult;
    }

    /**
     * Sends a message made here (its envelope with the chat body under "body"). On success the
     * result carries the server's ack: the message's delivery_id and the delivery_time it gave it.
     */
    public static HttpResult sendMessage(Context context, PostTypeMessage message) {
        String url = String.format(UrlConstantManager.getInstance().getSendMessageUrl(), LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        java.util.Map<String, Object> json = new HashMap<>(message.getMessageBody());
        json.put(PostTypeMessage.BODY, message.getChatBody());
        HttpResult result = HttpClient2.getInstance().postHttp(url, new Gson().toJson(json));
        if (result.isNetSuccess()) {
            result.setResultResponse(GsonHelper.parseBasicResponse(result.responseText, BasicResponseJSON.class));
        }
        return result;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(null == value ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
