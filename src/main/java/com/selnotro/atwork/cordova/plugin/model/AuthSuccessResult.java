package com.selnotro.atwork.cordova.plugin.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.Map;

/**
 * A third-party sign-in's answer, handed to the page under "result" as the SDK gave it.
 */
public class AuthSuccessResult extends ErrorResult {

    @SerializedName("result")
    public Map<String, Object> result;

    public AuthSuccessResult(JSONObject response) {
        result = new Gson().fromJson(response.toString(), new TypeToken<Map<String, Object>>() { }.getType());
    }
}
