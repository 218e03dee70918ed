package com.talnolin.cloundlink.utils;

/** The presenters' log line: tag, method and message, to the module's log. */
public class LogUtil {
    public static void i(String tag, String method, String message) {
        AppLogger.logParams(tag, method, message);
    }
}
