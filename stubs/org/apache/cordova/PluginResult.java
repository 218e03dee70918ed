package org.apache.cordova;

/**
 * Stand-in for Cordova's plug-in result (the web container is not part of this build): the status
 * and message that a plug-in hands back to the page.
 */
public class PluginResult {

    public enum Status { NO_RESULT, OK, ERROR }

    private final Status status;
    private final String message;

    public PluginResult(Status status, Object message) {
        this.status = status;
        this.message = message == null ? null : message.toString();
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
