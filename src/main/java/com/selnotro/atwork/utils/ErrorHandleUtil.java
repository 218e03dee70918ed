package com.selnotro.atwork.utils;

import android.text.TextUtils;

import com.selnotro.atwork.api.sdk.net.HttpResultException;
import com.selnotro.atwork.oct.R;
import com.velbevan.workplus.ui.component.ToastUtil;
import com.w6s.AppContextHolder;

/**
 * Shows a failed request's error to the user: the server's message when it gave one, else a
 * general network-error text. handleBaseError handles only transport failures (code below 0)
 * and reports whether it did.
 */
public class ErrorHandleUtil {

    public enum Module {
        App, BingPost, Group, Login, Qrcode, Voip, WalletModifyPwd, WalletPay, WalletSetInfo
    }

    public static String getErrorMsg(String errorMsg) {
        if (TextUtils.isEmpty(errorMsg)) {
            return AppContextHolder.getContext().getString(R.string.request_failed);
        }
        return errorMsg;
    }

    public static boolean handleError(Module module, int errorCode, String errorMsg) {
        return handleError(errorCode, errorMsg);
    }

    public static boolean handleError(int errorCode, String errorMsg) {
        ToastUtil.showToastMessage(getErrorMsg(errorMsg));
        return errorCode < 0;
    }

    /** A failed request (HttpResultException) shows its error; any other failure the generic one. */
    public static boolean handleError(Throwable throwable) {
        if (throwable instanceof HttpResultException) {
            HttpResultException e = (HttpResultException) throwable;
            return handleError(e.getErrorCode(), e.getErrorMsg());
        }
        return handleError(-1, null);
    }

    /** A failed discussion request: shown like any other error. */
    public static boolean handleDiscussionError(int errorCode, String errorMsg) {
        return handleError(Module.Group, errorCode, errorMsg);
    }

    public static boolean handleBaseError(int errorCode, String errorMsg) {
        if (errorCode < 0) {
            ToastUtil.showToastMessage(getErrorMsg(null));
            return true;
        }
        return false;
    }

    /** The failures shown alike whatever was asked (no network): handleBaseError. */
    public static boolean handleSpecialError(int errorCode, String errorMsg) {
        return handleBaseError(errorCode, errorMsg);
    }

    /** Only logs the failure: one the user need not hear of. */
    public static void logError(int errorCode, String errorMsg) {
        android.util.Log.w("ErrorHandleUtil", errorCode + " " + errorMsg);
    }
}
