package com.selnotro.atwork.api.sdk.caller.request;

/**
 * One page of the incoming-caller directory of a user's domain: limit callers from offset.
 */
public class CallerRequest {

    public String userId;

    public String domainId;

    public int offset = 0;

    public int limit = 5000;
}
