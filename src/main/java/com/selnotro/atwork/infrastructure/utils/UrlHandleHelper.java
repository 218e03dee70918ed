package com.selnotro.atwork.infrastructure.utils;

/** Url and path text helpers. */
public class UrlHandleHelper {

    /** The path with one "/" at its end. */
    public static String checkEndPath(String path) {
        if (null == path || path.endsWith("/")) {
            return path;
        }
        return path + "/";
    }
}
