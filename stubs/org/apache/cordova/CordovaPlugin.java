package org.apache.cordova;

import android.content.Intent;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for Cordova's plug-in base class (the web container is WebViewActivity's page): the
 * container hands in its CordovaInterface, then the page's calls arrive at execute with their
 * arguments as the page sent them, a JSON array in text.
 */
public abstract class CordovaPlugin {

    public CordovaInterface cordova;

    public void initialize(CordovaInterface cordova) {
        this.cordova = cordova;
    }

    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        return execute(action, new JSONArray(rawArgs), callbackContext);
    }

    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    /** The result of a screen the plug-in started through cordova.startActivityForResult. */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
