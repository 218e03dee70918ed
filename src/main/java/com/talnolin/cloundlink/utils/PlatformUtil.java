package com.talnolin.cloundlink.utils;

/** The platform the account signed in to. */
public class PlatformUtil {
    public static boolean isSmc3() { return CommonUtils2.isSmc3(); }
}
