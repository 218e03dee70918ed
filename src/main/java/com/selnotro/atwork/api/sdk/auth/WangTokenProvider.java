/*
 * Builds and posts a form request for a token and returns the token string, or "" when the network
 * call fails or the body cannot be parsed. A secret derived from the user name plus the domain id,
 * and an appPass built from the stored user secret, go into the request along with the version
 * name. The call blocks, so TokenFetcher runs it off the main thread.
 */
package com.selnotro.atwork.api.sdk.auth;

import android.content.Context;

import com.selnotro.atwork.api.sdk.auth.model.ApiResponse;
import com.selnotro.atwork.api.sdk.auth.model.WangTokenRequest;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.AppInfoUtil;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;
import com.selnotro.atwork.infrastructure.utils.crypto.AesKeyGenerator;
import com.selnotro.atwork.infrastructure.utils.crypto.Base64Util;

public class WangTokenProvider {

    public static String requestWangToken(Context context) {
        String loginUserUserName = LoginUserInfo.getInstance().getLoginUserUserName(context);
        String loginDomain = AtworkConfig.getDomainId();

        // The stored secret is read in decrypted form here, so only the Base64 form built below
        // goes into the request.
        String encryptPwdStr = LoginUserInfo.getInstance().getLoginUserBasic(context).getDecryptedSecret();



        String mixString = loginUserUserName + loginDomain;
        // The key input is the user name followed by the domain id, so either one changing changes
        // the secret.
        String secret = AesKeyGenerator.generate(mixString);


        // last character of the user name
        String randomStr = loginUserUserName.substring(loginUserUserName.length() - 1);


        // appPass is Base64(Base64(secret) + last character of the user name). For example, secret
        // "abc" gives "YWJj", a user name ending in "n" makes it "YWJjn", and encoding again gives
        // "WVdKam4=". getBytes uses the platform default charset.
        String encryptPwdSource = Base64Util.encode(encryptPwdStr.getBytes());

        String passwordSource = encryptPwdSource + randomStr;



        String appPass = Base64Util.encode(passwordSource.getBytes());


        WangTokenRequest request =
                WangTokenRequest.newBuilder()
                        .setUsername(loginUserUserName)
                        .setDomainId(loginDomain)
                        .setVersionName(AppInfoUtil.getVersionName(context))
                        .setPlatform("AZ")
                        .setSecret(secret)
                        .setAppPass(appPass)
                        .build();



        String url = AtworkConfig.wangwangConfig.getUrl();

        // The parameters are sent as a form post, not a JSON body, to the URL from the
        // configuration.
        HttpResult result = HttpClient2.getInstance().postForm(url, request.toParams());

        // Any network failure or unparseable body falls through to the empty-string return.
        if (result.isNetSuccess()) {
            ApiResponse apiResponse = JsonUtils.fromJson(result.responseText, ApiResponse.class);

            if (null != apiResponse) {
                String wangToken = apiResponse.getToken();

                return wangToken;
            }

        }

        return "";
    }
}
