package org.apache.cordova;

/**
 * Stand-in for Cordova's plug-in result (the web container is WebViewActivity's page): the status
 * and message that a plug-in hands back to the page.
 */
public class PluginResult {

    public enum Status { NO_RESULT, OK, ERROR }

    private final Status status;
    private final String message;
    private boolean keepCallback;

    public PluginResult(Status status, Object message) {
        this.status = status;
        this.message = message == null ? null : message.toString();
    }

    public Status getStatus() {
        return status;
    }

    /** A result that keeps the callback is one of several the page receives for one call. */
    public boolean getKeepCallback() {
        return keepCallback;
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }

    public String getMessage() {
        return message;
    }
}
