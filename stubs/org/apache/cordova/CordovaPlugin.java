package org.apache.cordova;

import org.json.JSONArray;

/**
 * Stand-in for Cordova's plug-in base class (the web container is not part of this build): the
 * page's calls arrive at execute.
 */
public abstract class CordovaPlugin {

    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        return false;
    }
}
