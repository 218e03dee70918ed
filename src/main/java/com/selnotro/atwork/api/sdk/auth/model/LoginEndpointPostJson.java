package com.selnotro.atwork.api.sdk.auth.model;

/** The body of the request for the signed-in user's login endpoint; the access token in the URL names the user. */
public class LoginEndpointPostJson {
}
