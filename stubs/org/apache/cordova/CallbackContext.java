package org.apache.cordova;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Cordova's callback context (the web container is WebViewActivity's page). It keeps
 * the results a plug-in sends back, as the page would receive them: JSON values as they are, other
 * objects serialized to JSON. The first result that does not keep the callback is the last one.
 */
public class CallbackContext {

    private final String callbackId;
    private final List<PluginResult> results = new ArrayList<>();
    private boolean finished;

    public CallbackContext(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public boolean isFinished() {
        return finished;
    }

    /** The latest result sent, or null before any. */
    public PluginResult getResult() {
        return results.isEmpty() ? null : results.get(results.size() - 1);
    }

    public synchronized void sendPluginResult(PluginResult pluginResult) {
        if (!finished) {
            results.add(pluginResult);
            finished = !pluginResult.getKeepCallback();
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
