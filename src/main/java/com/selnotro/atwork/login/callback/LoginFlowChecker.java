/*
 * Single check that reports whether a login flow is currently in progress.
 */
package com.selnotro.atwork.login.callback;

public interface LoginFlowChecker {


    /**
     * 判断是否在登录流程中
     */
    boolean isInLoginFlow();

}
