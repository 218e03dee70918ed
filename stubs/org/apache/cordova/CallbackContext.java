package org.apache.cordova;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for Cordova's callback context (the web container is not part of this build). It keeps
 * the one result a plug-in sends back, as the page would receive it: JSON values as they are, other
 * objects serialized to JSON.
 */
public class CallbackContext {

    private final String callbackId;
    private PluginResult result;

    public CallbackContext(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public boolean isFinished() {
        return result != null;
    }

    public PluginResult getResult() {
        return result;
    }

    public void sendPluginResult(PluginResult pluginResult) {
        if (result == null) {
            result = pluginResult;
        }
    }

    private static Object toMessage(Object message) {
        if (message == null || message instanceof String || message instanceof JSONObject || message instanceof JSONArray) {
            return message;
        }
        return new Gson().toJson(message);
    }

    public void success() {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, null));
    }

    public void success(Object message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, toMessage(message)));
    }

    public void error() {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, null));
    }

    public void error(Object message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, toMessage(message)));
    }
}
