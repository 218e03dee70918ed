/*
 * Runs blocking HTTP GETs for a user's info and for organization settings, and returns the
 * HttpResult or null on any failure. Both calls take the login user id or access token from
 * LoginUserInfo and build the URL from UrlConstantManager templates.
 */
package com.selnotro.atwork.api.sdk.remote;

import android.content.Context;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.AppInfoUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.w6s.AppContextHolder;

public class AccountRequester {
    /**
     * Created eagerly, so the null check in getInstance only matters if the field is ever cleared.
     */
    private static AccountRequester instance = new AccountRequester();
    public static final String lock = "c";

    public static AccountRequester getInstance() {
        synchronized (lock) {
            if (null == instance) instance = new AccountRequester();
        }

        return instance;
    }

    /**
     * 请求用户信息
     */
    public HttpResult requestUserInfo(Context context, String loginId) {
        //LOGIN ID
        String url = String.format(UrlConstantManager.getInstance().getUserInfoUrl(), AtworkConfig.DOMAIN_ID, loginId);

        // client_id is appended only when a login user id is known, and the app version code is
        // always appended as _v.
        String clientId = LoginUserInfo.getInstance().getLoginUserId(context);
        if (!StringUtils.isEmpty(clientId)) {
            url += ("&client_id=" + clientId);
        }

        //版本号
        url += "&_v=" + AppInfoUtil.getVersionCode(AppContextHolder.getContext());

        //结果获取
        HttpResult result = HttpClient2.getInstance().getHttp(url);
        // Returns null on a request error, a network error or any non-zero statusCode, so callers
        // need only a null check.
        if (result.isRequestError() || result.isNetError() || result.statusCode != 0) return null;

        return result;
    }


    /**
     * 请求组织设置
     */
    public HttpResult requestSession( Context context,String domainId, long versionNo) {
        final String authToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        // The arguments fill the settings URL template in this order: domain id, access token,
        // version number.
        String url = String.format(UrlConstantManager.getInstance().getOrganizationSettingsUrl(), domainId, authToken,versionNo);

        //结果获取
        HttpResult result = HttpClient2.getInstance().getHttp(url);
        if (result.isRequestError() || result.isNetError() || result.statusCode != 0) return null;

        return result;
    }
}
