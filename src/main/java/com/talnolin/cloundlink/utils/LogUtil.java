package com.talnolin.cloundlink.utils;

public class LogUtil {
    public static void i(String a0, String a1, String a2) {}
}
