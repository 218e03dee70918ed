/*
 * Turns a failed HttpResult into either a failure call on a callback or an HttpResultException;
 * every path reports a failure. The error code is chosen in order: network failure status and
 * error, then HTTP error status code, then the parsed body's fields, and -3 when no body was
 * parsed. The dispatchError, handleError and dispatch methods only forward to these two.
 */
package com.selnotro.atwork.api.sdk.json;

import com.selnotro.atwork.api.sdk.BaseCallback;
import com.selnotro.atwork.api.sdk.ApiCallback;
import com.selnotro.atwork.api.sdk.ApiCallback3;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpResultException;

public class ResponseDispatcher {

    public static void dispatchResult(HttpResult httpResult, BaseCallback httpCallback) {
        // A null result or callback is ignored silently.
        if (httpResult == null || httpCallback == null) {
            return;
        }
        // An ApiCallback or ApiCallback3 hears the failure at onFailure, the top of its chain of
        // failure hooks, so the one it overrides is reached whichever that is.
        if (httpCallback instanceof ApiCallback3) {
            httpCallback = ((ApiCallback3<?>) httpCallback)::onFailure;
        } else if (httpCallback instanceof ApiCallback) {
            httpCallback = ((ApiCallback<?>) httpCallback)::onFailure;
        }

        // Network failure is checked before HTTP error, so a result flagged as both reports its
        // network status.
        if (httpResult.isNetFail()) {
            httpCallback.networkFail(httpResult.status, httpResult.error);
        } else if (httpResult.isHttpError()) {
            httpCallback.networkFail(httpResult.statusCode, "");
        } else {
            BasicResponseJSON basicResponseJSON = httpResult.resultResponse;
            if (null != basicResponseJSON) {
                httpCallback.networkFail(basicResponseJSON.status, basicResponseJSON.message);
            } else {
                // -3 marks a request that reached the server but left no parsed response, e.g.
                // unparseable text.
                httpCallback.networkFail(-3, "");
            }
        }
    }

    /** dispatchResult, as some callers name it. */
    public static void dispatchError(HttpResult httpResult, BaseCallback httpCallback) {
        dispatchResult(httpResult, httpCallback);
    }

    /** dispatchResult, as some callers name it. */
    public static void handleError(HttpResult httpResult, BaseCallback httpCallback) {
        dispatchResult(httpResult, httpCallback);
    }

    /** toHttpResultException, as coroutine callers name it. */
    public static HttpResultException dispatch(HttpResult httpResult) {
        return toHttpResultException(httpResult);
    }

    public static HttpResultException toHttpResultException(HttpResult httpResult) {
        int errorCode;
        String errorMessage = "";

        if (httpResult.isNetFail()) {
            errorCode = httpResult.status;
            errorMessage = httpResult.error;
        } else if (httpResult.isHttpError()) {
            errorCode = httpResult.statusCode;
        } else {
            // In this branch the code and message come from httpResult.status and error, whereas
            // dispatchResult takes them from the body.
            BasicResponseJSON basicResponseJSON = httpResult.resultResponse;
            if (null != basicResponseJSON) {
                errorCode = httpResult.status;
                errorMessage = httpResult.error;
            } else {
                errorCode = -3;
            }
        }
        // The HttpResult is wrapped too, so a catcher can read its full details.
        return new HttpResultException(errorCode, errorMessage, httpResult);
    }
}
