package com.selnotro.atwork.api.sdk.auth.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/** The signed-in user's login endpoint: the address the user's organization is served at. */
public class LoginEndpointResponseJSON extends BasicResponseJSON {

    private static final String SP_NAME = "login_endpoint";

    @SerializedName("result")
    public Endpoint result;

    public static class Endpoint {
        @SerializedName("endpoint")
        public String endpoint;
    }

    public boolean isSuccess() {
        return null != status && 0 == status;
    }

    /** Keeps the endpoint for the next sign-in. */
    public void saveEndpoint(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString("endpoint", result.endpoint).apply();
    }

    /** The endpoint saveEndpoint kept, or null. */
    public static String getSavedEndpoint(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("endpoint", null);
    }
}
