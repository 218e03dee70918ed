package com.selnotro.atwork.utils;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.model.domain.DomainConfig;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

/** Answers a page's request for the domain's settings with the config as JSON. */
public class SettingsResultHelper {

    public static void sendSettings(DomainConfig config, CallbackContext callbackContext) {
        try {
            callbackContext.success(new JSONObject(new Gson().toJson(config)));
        } catch (JSONException e) {
            callbackContext.error();
        }
    }
}
