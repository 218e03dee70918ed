package com.selnotro.atwork.api.sdk.net;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * The outcome of one HTTP exchange made by HttpClient2 or MediaCenterHttpURLConnectionUtil.
 *
 * Three levels, checked in this order:
 * - network: netStatus is NET_SUCCESS when a response came back, NET_FAIL when none did (no
 *   connection, refused, unknown host), NET_TIMEOUT when it timed out;
 * - HTTP: httpStatus is the response code; 2xx is success, anything else isHttpError();
 * - server: once a parsed body is attached (setResultResponse and its aliases), its status must be 0.
 *
 * status follows the most specific level reached: the body's status once a body is attached, else
 * the HTTP code, else netStatus. statusCode is 0 when the exchange itself succeeded, else the HTTP
 * code, else netStatus. error is the matching message.
 *
 * The callers of this class name the same values in several ways; each alias reads or writes the
 * one value behind it.
 */
public class HttpResult {

    public static final int NET_SUCCESS = 0;
    public static final int NET_FAIL = -1;
    public static final int NET_TIMEOUT = -2;

    public int netStatus = NET_FAIL;
    public int httpStatus;
    public int statusCode = NET_FAIL;
    public int status = NET_FAIL;
    public String error = "";

    /** The response body text, under each name that callers read it by. */
    public String result;
    public String responseBody;
    public String responseText;
    public String resultText;
    public String body;

    /** The parsed body, under each name that callers read it by. */
    public BasicResponseJSON resultResponse;
    public BasicResponseJSON basicResponse;
    public Object responseJson;
    public Object data;

    private boolean responseAttached;

    public static HttpResult create() {
        return new HttpResult();
    }

    /** Records a response that came back with the given HTTP code and body. */
    public HttpResult response(int httpStatus, String body, String httpMessage) {
        this.netStatus = NET_SUCCESS;
        this.httpStatus = httpStatus;
        this.status = httpStatus;
        this.statusCode = isHttpError() ? httpStatus : 0;
        this.error = isHttpError() ? (httpMessage == null ? "" : httpMessage) : "";
        return text(body);
    }

    /** Records an exchange that got no response. */
    public HttpResult netFail(int netStatus, String error) {
        this.netStatus = netStatus;
        this.httpStatus = 0;
        this.status = netStatus;
        this.statusCode = netStatus;
        this.error = error == null ? "" : error;
        return this;
    }

    public HttpResult text(String body) {
        this.result = body;
        this.responseBody = body;
        this.responseText = body;
        this.resultText = body;
        this.body = body;
        return this;
    }

    /** Marks a result built locally (not fetched) as a successful exchange. */
    public HttpResult markSuccess() {
        return response(200, result, "");
    }

    /** Marks a result built locally as failed; the given body, if any, is attached. */
    public HttpResult failure(Object body) {
        netFail(NET_FAIL, error);
        attach(body);
        return this;
    }

    /** Attaches the parsed body; a BasicResponseJSON also sets status and error from the body. */
    public HttpResult result(Object parsed) {
        attach(parsed);
        return this;
    }

    public void setResultResponse(BasicResponseJSON parsed) {
        attach(parsed);
    }

    public void setResponse(BasicResponseJSON parsed) {
        attach(parsed);
    }

    public BasicResponseJSON getResponse() {
        return parsed();
    }

    public void setResult(BasicResponseJSON parsed, int bodyStatus) {
        attach(parsed);
        if (parsed == null) {
            status = bodyStatus;
        }
    }

    private void attach(Object parsed) {
        responseAttached = true;
        this.data = parsed;
        this.responseJson = parsed;
        this.resultResponse = parsed instanceof BasicResponseJSON ? (BasicResponseJSON) parsed : null;
        this.basicResponse = this.resultResponse;
        if (resultResponse != null) {
            status = resultResponse.status == null ? 0 : resultResponse.status;
            error = resultResponse.message == null ? "" : resultResponse.message;
        }
    }

    /** The parsed body, wherever a caller put it (a Kotlin caller may set data directly). */
    private BasicResponseJSON parsed() {
        if (resultResponse != null) {
            return resultResponse;
        }
        return data instanceof BasicResponseJSON ? (BasicResponseJSON) data : null;
    }

    public Object getParsed() {
        return data != null ? data : resultResponse;
    }

    public Object getResponseJSON() {
        return getParsed();
    }

    public Object getResultJson() {
        return getParsed();
    }

    public String getText() {
        return result;
    }

    public String getBody() {
        return result;
    }

    public String getContent() {
        return result;
    }

    public String getJson() {
        return result;
    }

    /** The server's status for the call (its error code when refused). */
    public int getErrorCode() {
        return status;
    }

    public String getMessage() {
        return error;
    }

    public int getCode() {
        return status;
    }

    public boolean hasResponseBody() {
        return result != null && !result.isEmpty();
    }

    /** A response came back with a 2xx code. */
    public boolean isNetSuccess() {
        return NET_SUCCESS == netStatus && httpStatus >= 200 && httpStatus < 300;
    }

    public boolean isNetworkConnected() {
        return NET_SUCCESS == netStatus;
    }

    /** No response came back at all. */
    public boolean isNetFail() {
        return NET_SUCCESS != netStatus;
    }

    /** A 2xx response came back. */
    public boolean isSuccessful() {
        return isNetSuccess();
    }

    public boolean isNetworkError() {
        return isNetFail();
    }

    public boolean isTimeout() {
        return isNetTimeout();
    }

    public void setData(Object parsed) {
        attach(parsed);
    }

    public boolean isNetTimeout() {
        return NET_TIMEOUT == netStatus;
    }

    /** A response came back, with a code outside 2xx. */
    public boolean isHttpError() {
        return NET_SUCCESS == netStatus && (httpStatus < 200 || httpStatus >= 300);
    }

    /** The exchange failed, with or without a response. */
    public boolean isNetError() {
        return !isNetSuccess();
    }

    /**
     * The exchange succeeded and, when a parsed body is attached, the server said status 0.
     * A body that was attached but could not be parsed (null) is not a success.
     */
    public boolean isSuccess() {
        if (!isNetSuccess()) {
            return false;
        }
        if (!responseAttached && data == null) {
            return true;
        }
        BasicResponseJSON parsed = parsed();
        return parsed == null ? data != null : parsed.status == null || 0 == parsed.status;
    }

    public boolean isOk() {
        return isSuccess();
    }

    public boolean isRequestSuccess() {
        return isSuccess();
    }

    /** The exchange succeeded but the server refused the request (or its body could not be read). */
    public boolean isRequestError() {
        return isNetSuccess() && !isSuccess();
    }

    @Override
    public String toString() {
        return "HttpResult{netStatus=" + netStatus + ", httpStatus=" + httpStatus + ", status=" + status
                + ", error='" + error + "', body=" + result + "}";
    }
}
