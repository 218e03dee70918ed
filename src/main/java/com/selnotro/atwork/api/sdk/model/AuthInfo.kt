/*
 * When no values are passed in, the constructor reads the login token and user id from the
 * application context.
 */
package com.selnotro.atwork.api.sdk.model

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.w6s.ctxApp

open class AuthInfo(
   val token: String = LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp),
   val userId: String = LoginUserInfo.getInstance().getLoginUserId(ctxApp)
) {
}
