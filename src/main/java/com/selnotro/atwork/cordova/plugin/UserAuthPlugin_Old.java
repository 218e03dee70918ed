/*
 * A Cordova plugin that answers JavaScript actions about the logged-in user: profile, temporary
 * token, ticket, access token, API base URL, and a token-expiry signal. execute dispatches on the
 * action name. Profile, token and ticket replies are built on Cordova's thread pool and sent later
 * through the CallbackContext. Access token, server info and the expiry signal are handled on the
 * calling thread. Replies are JSON made with Gson, and helper network failures come back as an
 * ErrorResult2 carrying "code:message".
 */
package com.selnotro.atwork.cordova.plugin;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.api.sdk.ticket.UserTicketHelper;
import com.selnotro.atwork.cordova.plugin.model.ErrorResult2;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.UserManager;
import com.w6s.AppContextHolder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

public class UserAuthPlugin_Old extends CordovaPlugin {
    public class TicketResult {
        public TicketResult(String ticket) {
            this.userTicket = ticket;
        }

        @Expose
        @SerializedName("user_ticket")
        public String userTicket;

        @Expose
        @SerializedName("a")
        private String status = "OK";

    }

    /**
     * Has no constructor, so the caller fills apiUrl before serializing.
     */
    public class ServerInfoResult {
        @Expose
        @SerializedName("api_url")
        public String apiUrl;


    }

    /**
     * Same shape as TicketResult, with the value under "access_token" and the fixed "a": "OK".
     */
    public class AccessTokenResult {
        public AccessTokenResult(String accessToken) {
            this.accessToken = accessToken;
        }

        @Expose
        @SerializedName("access_token")
        public String accessToken;

        @Expose
        @SerializedName("a")
        private String status = "OK";
    }

    /**
     * The constructor parameter is the temporary token from fetchTemporaryToken, stored under
     * "user_token".
     */
    public class TokenResult {
        public TokenResult(String ticket) {
            this.userToken = ticket;
        }

        @Expose
        @SerializedName("user_token")
        public String userToken;

        @Expose
        @SerializedName("a")
        private String status = "OK";

    }

    private void requestUserTicket(final CallbackContext callbackContext) {
        // Only @Expose fields are written, and serializeNulls keeps keys whose value is null
        // rather than dropping them.
        final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();

        UserTicketHelper.fetchTicket(AppContextHolder.getContext(), new UserTicketHelper.TicketCallback() {
            @Override
            public void onTicket(String ticket) {
                try {
                    // A null or empty ticket is rejected with a fixed plain-text error rather than
                    // an ErrorResult2 JSON payload.
                    if (!StringUtils.isEmpty(ticket)) {
                        TicketResult result = new TicketResult(ticket);
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, gson.toJson(result));
                        callbackContext.sendPluginResult(pluginResult);
                        callbackContext.success();
                    } else {
                        callbackContext.error("获取失败");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkFail(int errCode, String errMsg) {
                // For example, errCode 500 with errMsg "timeout" yields the message "500:timeout".
                ErrorResult2 errorResult = ErrorResult2.ofMessage(errCode + ":" + errMsg);
                callbackContext.error(gson.toJson(errorResult));
            }
        });
    }

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        if ("getUserInfo".equals(action)) {
            // The reply is sent from a pool thread after execute has already returned true.
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    getUserInfo(callbackContext);
                }
            });
            return true;
        }

        if ("getUserToken".equals(action)) {
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    getUserToken(callbackContext);
                }
            });
            return true;
        }

        if ("getUserTicket".equals(action)) {
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    getUserTicket(callbackContext);
                }
            });
            return true;
        }

        if ("onAccessTokenOverdue".equals(action)) {
            // Only a local broadcast with action "TOKEN_EXPIRE" is sent, and nothing is returned
            // through callbackContext.
            Intent intent = new Intent("TOKEN_EXPIRE");
            //发送 一个无序广播
            LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
            return true;
        }

        if ("getAccessToken".equals(action)) {

            // Reads the stored token using the activity as the Context, so a null token is
            // serialized as "access_token": null.
            AccessTokenResult result = new AccessTokenResult(LoginUserInfo.getInstance().getLoginUserAccessToken(this.cordova.getActivity()));
            final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, gson.toJson(result));
            callbackContext.sendPluginResult(pluginResult);
            callbackContext.success();
            return true;
        }

        if ("getServerInfo".equals(action)) {


            ServerInfoResult result = new ServerInfoResult();
            // Copies the configured constant, so every call returns the same URL.
            result.apiUrl = AtworkConfig.API_URL;

            final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, gson.toJson(result));
            callbackContext.sendPluginResult(pluginResult);
            callbackContext.success();
            return true;
        }

        return false;
    }

    /**
     * getUserInfo, getUserToken and getUserTicket are one-line forwards to the methods that do the
     * work.
     */
    private void getUserInfo(CallbackContext callbackContext) {
        sendUserInfo(callbackContext);
    }

    private void getUserToken(CallbackContext callbackContext) {
        requestUserToken(callbackContext);
    }

    private void getUserTicket(CallbackContext callbackContext) {
        requestUserTicket(callbackContext);
    }


    private void sendUserInfo(CallbackContext callbackContext) {
        // The user is looked up by the login user id and domain id. If nothing is found, the null
        // user makes the next line throw, and the catch reports it as an error.
        User user = UserManager.getInstance().findUserById(AppContextHolder.getContext(), LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getContext()), LoginUserInfo.getInstance().getLoginUserDomainId(AppContextHolder.getContext()));
        // Plain Gson writes every non-transient field of User and omits null values, unlike the
        // Expose-only builders used elsewhere.
        Gson gson = new Gson();

        try {
            // Copies username into legacyUsername so that both fields carry the same value in the
            // JSON.
            user.legacyUsername = user.username;
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, gson.toJson(user));
            callbackContext.sendPluginResult(pluginResult);
            callbackContext.success();

        } catch (Exception exception) {
            LogUtil.e("error!", exception.getMessage(), exception);
            // The error payload is an ErrorResult2 built from the exception's localized message.
            callbackContext.error(gson.toJson(ErrorResult2.ofMessage(exception.getLocalizedMessage())));
        }
    }

    private void requestUserToken(final CallbackContext callbackContext) {
        final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();

        UserTicketHelper.fetchTemporaryToken(AppContextHolder.getContext(), new UserTicketHelper.TokenCallback() {
            @Override
            public void onToken(String ticket) {
                // Unlike the ticket path, the token is not checked for emptiness. A null token
                // becomes "user_token": null because of serializeNulls.
                TokenResult result = new TokenResult(ticket);
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, gson.toJson(result));
                callbackContext.sendPluginResult(pluginResult);
                callbackContext.success();
            }

            @Override
            public void networkFail(int errCode, String errMsg) {
                // Failures use the same "code:message" ErrorResult2 format as the ticket request.
                ErrorResult2 errorResult = ErrorResult2.ofMessage(errCode + ":" + errMsg);
                callbackContext.error(gson.toJson(errorResult));
            }

        });
    }

}
