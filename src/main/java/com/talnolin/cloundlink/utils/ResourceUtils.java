/*
 * Resolves an integer id to a string; as shown, getString always returns null.
 */
package com.talnolin.cloundlink.utils;

public class ResourceUtils {
    public static String getString(int a0) { return null; }
}
