/*
 * Reads the signed-in user's details from LoginStateManager on each call and holds none itself.
 * Number, account and name come straight from it; organization and terminal type come from its
 * user info parameter.
 */
package com.talnolin.cloundlink.modulev2.session;

import com.huawei.ecterminalsdk.base.TsdkUserInfoParam;

/** The signed-in user's details, as LoginStateManager keeps them from the login and the user info event. */
public class UserInfoManager {
    private static final UserInfoManager INSTANCE = new UserInfoManager();

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    public String getNumber() {
        return LoginStateManager.getInstance().getNumber();
    }

    public String getAccount() {
        return LoginStateManager.getInstance().getAccount();
    }

    public String getDisplayName() {
        return LoginStateManager.getInstance().getUserName();
    }

    public String getOrganizationName() {
        // When LoginStateManager holds no user info parameter, these getters return null instead
        // of failing.
        TsdkUserInfoParam info = LoginStateManager.getInstance().userInfoParam;
        return info == null ? null : info.getAccountOrgName();
    }

    public String getTerminalType() {
        TsdkUserInfoParam info = LoginStateManager.getInstance().userInfoParam;
        return info == null ? null : info.getTerminalType();
    }
}
