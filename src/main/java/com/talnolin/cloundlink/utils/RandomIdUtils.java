package com.talnolin.cloundlink.utils;

public class RandomIdUtils {
    public static void randomPassword() {}
    public static void generate() {}
}
