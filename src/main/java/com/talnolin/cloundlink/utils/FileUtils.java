package com.talnolin.cloundlink.utils;

import java.util.List;

public class FileUtils {
    public static void copyAssetFile(String a0, String a1) {}
    public static void deleteDir(String a0) {}
    public static void writeFile(String a0, String a1, String a2) {}
    public void copyLogFiles(String a0, String a1, List<String> a2) {}
    public static void handleSelectedLogs(String a0, String a1, String a2, String a3) {}
    public static void zipFolder(String a0, String a1) {}
    public static double getFileSize(String a0, int a1) { return null; }
    public static void ensureDirectory(String a0) {}
    public static boolean isExternalStorageAvailable() { return false; }
    public static void copyFile(InputStream a0, String a1) {}
}
