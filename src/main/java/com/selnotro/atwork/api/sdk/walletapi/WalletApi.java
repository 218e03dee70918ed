/*
 * Static wrappers for the wallet and red-envelope endpoints. Each method reads the logged-in
 * user's access token, and in several calls the user's id as well. It formats these with the
 * static AtworkConfig.domainId into a URL template from UrlConstantManager, sends one request
 * through HttpClient2, and on network success parses the body with GsonHelper.parseBasicResponse
 * into the type for that endpoint. Request objects become the POST body through JsonUtils, and the
 * two queries use GET. No state is held between calls, but every URL reads domainId at call time.
 */
package com.selnotro.atwork.api.sdk.walletapi;

import android.content.Context;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.json.GsonHelper;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.wallet.responseJson.GiveMultiDiscussionRedEnvelopeResponseJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.GiveRedEnvelopeResponseJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.GrabRedEnvelopeResponseJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.QueryRedEnvelopeGainDetailResponseJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.QueryWalletAccountResponse;
import com.selnotro.atwork.api.sdk.wallet.responseJson.SendWalletMobileSecureCodeResponseJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.VerifyWalletMobileSecureCodeResponseJson;
import com.selnotro.atwork.api.sdk.walletapi.request.GainDetailRequestBuilder;
import com.selnotro.atwork.api.sdk.walletapi.request.GiveMultiRedEnvelopeRequest;
import com.selnotro.atwork.api.sdk.walletapi.request.GiveRedEnvelopeRequest;
import com.selnotro.atwork.api.sdk.walletapi.request.GiveRedEnvelopeRequest2;
import com.selnotro.atwork.api.sdk.walletapi.request.GrabRedEnvelopeRequest;
import com.selnotro.atwork.api.sdk.walletapi.request.SecureCodeRedEnvelopeRequest;
import com.selnotro.atwork.api.sdk.walletapi.request.BindWalletCardRequest;
import com.selnotro.atwork.api.sdk.walletapi.request.RedEnvelopeOpenRequest;
import com.selnotro.atwork.api.sdk.walletapi.request.VerifySecureCodeRequest;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;

public class WalletApi {

    /**
     *  发送点对点支付
     */
    public static HttpResult sendWalletPayment(Context context, GiveRedEnvelopeRequest request){
        // toId holds the logged-in user's own id and is formatted after domainId and before the
        // token.
        String toId = LoginUserInfo.getInstance().getLoginUserId(context);
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().getSendWalletPaymentUrl(),
                AtworkConfig.domainId, toId, token);

        String jsonData = JsonUtils.toJson(request);

        HttpResult result = HttpClient2.getInstance().postHttp(url, jsonData);

        // parseBasicResponse is called without the mode flag that the calendar wrappers pass. When
        // the network call fails, setResponse is skipped and the caller gets the raw HttpResult.
        if (result.isNetSuccess()) {
            result.setResponse(GsonHelper.parseBasicResponse(
                    result.resultText, BasicResponseJSON.class));
        }

        return result;
    }

    /**
     * 给钱包的群组发红包
     */
    public static HttpResult giveMultiDiscussionRedEnvelope(Context context, GiveMultiRedEnvelopeRequest request){
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        // The URL carries only domainId and token, so everything else about the envelope travels
        // in the serialized request body.
        String url = String.format(UrlConstantManager.getInstance().getGiveMultiDiscussionRedEnvelopeUrl(),
                AtworkConfig.domainId, token);

        String jsonData = JsonUtils.toJson(request);

        HttpResult result = HttpClient2.getInstance().postHttp(url, jsonData);

        if (result.isNetSuccess()) {
            result.setResponse(GsonHelper.parseBasicResponse(
                    result.resultText, GiveMultiDiscussionRedEnvelopeResponseJson.class));
        }

        return result;
    }

    /**
     * 给钱包的聊天对话内容发红包
     */
    public static HttpResult giveRedEnvelope(Context context, GiveRedEnvelopeRequest2 request){
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        // Has the same URL shape as giveMultiDiscussionRedEnvelope, but takes
        // GiveRedEnvelopeRequest2 and parses GiveRedEnvelopeResponseJson.
        String url = String.format(UrlConstantManager.getInstance().getGiveRedEnvelopeUrl(),
                AtworkConfig.domainId, token);

        String jsonData = JsonUtils.toJson(request);

        HttpResult result = HttpClient2.getInstance().postHttp(url, jsonData);

        if (result.isNetSuccess()) {
            result.setResponse(GsonHelper.parseBasicResponse(
                    result.resultText, GiveRedEnvelopeResponseJson.class));
        }

        return result;
    }

    /**
     * 抢聊天对话的红包
     */
    public static HttpResult grabRedEnvelope(Context context, GrabRedEnvelopeRequest request){
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        // redEnvelopeId is read from the request to build the URL, and the same request object is
        // then posted as JSON. A null request throws NullPointerException at this field access.
        String url = String.format(UrlConstantManager.getInstance().getGrabRedEnvelopeUrl(),
                AtworkConfig.domainId, request.redEnvelopeId, token);

        String jsonData = JsonUtils.toJson(request);

        HttpResult result = HttpClient2.getInstance().postHttp(url, jsonData);

        if (result.isNetSuccess()) {
            result.setResponse(GsonHelper.parseBasicResponse(
                    result.resultText, GrabRedEnvelopeResponseJson.class));
        }

        return result;
    }

    /**
     * 钱包设置支付密码
     */
    public static HttpResult setWalletPassword(Context context, String payPassword){
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().getSetWalletPasswordUrl(),
                AtworkConfig.domainId, token);

        // payPassword is posted exactly as given, with no JsonUtils serialization unlike the other
        // POSTs here, so any format the endpoint expects must already be in the string.
        HttpResult result = HttpClient2.getInstance().postHttp(url, payPassword);

        if (result.isNetSuccess()) {
            result.setResponse(GsonHelper.parseBasicResponse(
                    result.resultText, BasicResponseJSON.class));
        }

        return result;
    }

    /**
     * 绑定钱包银行卡
     */
    public static HttpResult bindWalletCard(Context context, BindWalletCardRequest request){
        String toId = LoginUserInfo.getInstance().getLoginUserId(context);
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        // Uses the same domainId, user id and token order as sendWalletPayment, with the card
        // request serialized as the body.
        String url = String.format(UrlConstantManager.getInstance().getBindWalletCardUrl(),
                AtworkConfig.domainId, toId, token);

        String jsonData = JsonUtils.toJson(request);

        HttpResult result = HttpClient2.getInstance().postHttp(url, jsonData);

        if (result.isNetSuccess()) {
            result.setResponse(GsonHelper.parseBasicResponse(
                    result.resultText, BasicResponseJSON.class));
        }

        return result;
    }

    /**
     * Posts a SecureCodeRedEnvelopeRequest to the wallet update URL built from domainId, the
     * logged-in user's id and the token. Success or failure is reported only through
     * BasicResponseJSON.
     */
    public static HttpResult updateWalletInfo(Context context, SecureCodeRedEnvelopeRequest request){
        String toId = LoginUserInfo.getInstance().getLoginUserId(context);
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().getUpdateWalletInfoUrl(),
                AtworkConfig.domainId, toId, token);

        String jsonData = JsonUtils.toJson(request);

        HttpResult result = HttpClient2.getInstance().postHttp(url, jsonData);

        if (result.isNetSuccess()) {
            result.setResponse(GsonHelper.parseBasicResponse(
                    result.resultText, BasicResponseJSON.class));
        }

        return result;
    }

    /**
     * 获取钱包账户信息
     */
    public static HttpResult getWalletAccount(Context context){
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().getWalletAccountUrl(),
                AtworkConfig.domainId, token);

        // A GET with no body. QueryWalletAccountResponse is set only when the network call
        // succeeds.
        HttpResult result = HttpClient2.getInstance().getHttp(url);

        if (result.isNetSuccess()) {
            result.setResponse(GsonHelper.parseBasicResponse(
                    result.resultText, QueryWalletAccountResponse.class));
        }

        return result;
    }

    /**
     * 获取钱包收支明细
     */
    public static HttpResult getRedEnvelopeGainDetail(Context context, GainDetailRequestBuilder builder){
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        // builder.queryString is inserted verbatim between domainId and token. This method adds no
        // encoding or separators, so the builder must supply a string already shaped for the URL.
        String url = String.format(UrlConstantManager.getInstance().getRedEnvelopeGainDetailUrl(),
                AtworkConfig.domainId, builder.queryString, token);

        HttpResult result = HttpClient2.getInstance().getHttp(url);

        if (result.isNetSuccess()) {
            result.setResponse(GsonHelper.parseBasicResponse(
                    result.resultText, QueryRedEnvelopeGainDetailResponseJson.class));
        }

        return result;
    }

    public static HttpResult sendWalletMobileSecureCode(Context context, RedEnvelopeOpenRequest request){
        // Posts the RedEnvelopeOpenRequest to the send-code URL for the logged-in user and parses
        // SendWalletMobileSecureCodeResponseJson.
        String toId = LoginUserInfo.getInstance().getLoginUserId(context);
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().getSendWalletMobileSecureCodeUrl(),
                AtworkConfig.domainId, toId, token);

        String jsonData = JsonUtils.toJson(request);

        HttpResult result = HttpClient2.getInstance().postHttp(url, jsonData);

        if (result.isNetSuccess()) {
            result.setResponse(GsonHelper.parseBasicResponse(
                    result.resultText, SendWalletMobileSecureCodeResponseJson.class));
        }

        return result;
    }

    public static HttpResult verifyWalletMobileSecureCode(Context context, VerifySecureCodeRequest request){
        // Uses the same URL arguments as sendWalletMobileSecureCode, but posts a
        // VerifySecureCodeRequest and parses VerifyWalletMobileSecureCodeResponseJson.
        String toId = LoginUserInfo.getInstance().getLoginUserId(context);
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().getVerifyWalletMobileSecureCodeUrl(),
                AtworkConfig.domainId, toId, token);

        String jsonData = JsonUtils.toJson(request);

        HttpResult result = HttpClient2.getInstance().postHttp(url, jsonData);

        if (result.isNetSuccess()) {
            result.setResponse(GsonHelper.parseBasicResponse(
                    result.resultText, VerifyWalletMobileSecureCodeResponseJson.class));
        }

        return result;
    }
}
