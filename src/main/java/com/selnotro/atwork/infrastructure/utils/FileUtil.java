package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isExist(String path) {
        return isFileExist(path);
    }

    /** The file's bytes; an unreadable file gives an empty array. */
    public static byte[] readFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return readAll(in);
        } catch (IOException e) {
            LogUtil2.log("FileUtil", "readFile failed: " + e.getMessage());
            return new byte[0];
        }
    }

    /** An asset's text (UTF-8), or null when there is no such asset. */
    public static String readAssetsFile(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** True when the asset folder dir holds an entry named name. */
    public static boolean isAssetsFileExist(Context context, String dir, String name) {
        try {
            String folder = dir.endsWith("/") ? dir.substring(0, dir.length() - 1) : dir;
            String[] names = context.getAssets().list(folder);
            if (names == null) return false;
            for (String n : names) {
                if (n.equals(name)) return true;
            }
        } catch (IOException ignored) {
        }
        return false;
    }

    /**
     * Copies an asset file, or an asset folder with all it holds, to destPath on the disk.
     */
    public static void copyAssetsToSdCard(Context context, String assetPath, String destPath) {
        try {
            String[] children = context.getAssets().list(assetPath);
            if (children != null && children.length > 0) {
                new File(destPath).mkdirs();
                for (String child : children) {
                    copyAssetsToSdCard(context, assetPath + "/" + child, new File(destPath, child).getPath());
                }
                return;
            }
            File dest = new File(destPath);
            if (dest.getParentFile() != null) dest.getParentFile().mkdirs();
            try (InputStream in = context.getAssets().open(assetPath); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            LogUtil2.log("FileUtil", "copyAssetsToSdCard failed: " + e.getMessage());
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
