/*
 * Holds login form state: account, password, token and remember-password flag; the view bundle is
 * lateinit and must be assigned before it is read.
 */
package com.selnotro.atwork.modules.login.model

class LoginControlState {

    lateinit var loginControlViewBundle: LoginControlViewBundle

    var account: String? = null

    var password: String? = null

    var token: String? = null

    @get:JvmName("isRememberPassword")
    var rememberPassword: Boolean = false

}
