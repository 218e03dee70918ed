package com.selnotro.atwork.manager.model;

import com.selnotro.atwork.api.sdk.net.HttpResult;

/**
 * What a load found: the value from the cache or the database (data, or user for a user), or the
 * server's answer when it had to ask (httpResult, also read as result).
 */
public class ApiResult<T> {

    public T data;

    public T user;

    public HttpResult httpResult;

    public HttpResult result;
}
