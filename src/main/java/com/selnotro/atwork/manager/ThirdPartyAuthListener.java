/*
 * Relays the outcome of a Tencent IUiListener authorization to the Cordova callback held by
 * WxOrQQPlugin. Cancel and completion both report through success: status 1 for cancel, and status
 * 0 for completion along with the response converted to JSON. Errors go through the callback's
 * error path. Each handler does nothing when no callback is held.
 */
package com.selnotro.atwork.manager;

import com.selnotro.atwork.cordova.plugin.WxOrQQPlugin;
import com.selnotro.atwork.cordova.plugin.model.AuthSuccessResult;
import com.selnotro.atwork.cordova.plugin.model.ErrorResult;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;
import com.selnotro.atwork.infrastructure.utils.LogUtil2;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

/**
 * 第三方授权监听
 */

public class ThirdPartyAuthListener implements IUiListener {
    private  static final String TAG = "f0";

    @Override
    public void onCancel() {
        LogUtil2.log(TAG, "onCancel");
        CallbackContext callbackContext = WxOrQQPlugin.Companion.getCallback();
        if (callbackContext != null) {
            try {
                ErrorResult errorResult = new ErrorResult();
                // Cancel still goes to success; status 1 is what separates it from a completed
                // authorization.
                errorResult.setStatus(1);
                callbackContext.success(errorResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onComplete(Object response) {
        LogUtil2.log(TAG, "onComplete");
        CallbackContext callbackContext = WxOrQQPlugin.Companion.getCallback();
        if (callbackContext != null) {
            try {
                // The response is serialised with JsonUtils and parsed back into a JSONObject; if
                // this throws, the exception is only printed and the callback gets no answer.
                ErrorResult errorResult = new AuthSuccessResult(new JSONObject(JsonUtils.toJson(response)));
                errorResult.setStatus(0);
                callbackContext.success(errorResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(UiError e) {
        LogUtil2.log(TAG, "onError");
        CallbackContext callbackContext = WxOrQQPlugin.Companion.getCallback();
        if (callbackContext != null) {
            // The UiError object is handed to error unchanged.
            callbackContext.error(e);
        }
    }
}
