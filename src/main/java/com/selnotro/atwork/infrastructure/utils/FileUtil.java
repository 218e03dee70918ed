/*
 * Checks whether paths exist and how large their files are, reads files and assets into bytes or
 * UTF-8 text, copies files and asset folders to storage, deletes files and folders, and formats
 * byte counts as text. The private copy loop moves the data for reading, file copies and asset
 * copies alike. Reading never throws: a failure gives an empty array or "". copyFile lets its
 * IOException through, while the asset copy logs the failure and returns false.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * File and asset helpers: existence checks, reading, copying, deleting and size formatting.
 */
public class FileUtil {

    /** Images larger than this are compressed before they are sent. */
    public static final long COMPRESS_THRESHOLD = 500 * 1024;

    // ---------------------------------------------------------------- checks

    public static boolean isExist(String path) {
        // A null or empty path is false before any File is built from it.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean exists(String path) {
        return isExist(path);
    }

    public static boolean isFileExist(String path) {
        return isExist(path);
    }

    public static boolean notExist(String path) {
        return !isExist(path);
    }

    public static boolean isEmpty(String path) {
        return TextUtils.isEmpty(path);
    }

    public static boolean isValidPath(String path) {
        return isExist(path);
    }

    public static boolean isInvalidPath(String path) {
        return !isValidPath(path);
    }

    /** A missing file counts as empty. */
    public static boolean isEmptyFile(String path) {
        // Checking notExist first means length is read only for a path that exists.
        return notExist(path) || 0 == new File(path).length();
    }

    public static boolean needCompress(String path) {
        // The test is strictly greater, so a file of exactly 512000 bytes is not compressed.
        return isExist(path) && COMPRESS_THRESHOLD < new File(path).length();
    }

    // ---------------------------------------------------------------- names and sizes

    public static String getFileName(String path) {
        // Gives the last name segment, e.g. "/a/b/c.jpg" gives "c.jpg", and "" for a null or empty
        // path.
        return TextUtils.isEmpty(path) ? "" : new File(path).getName();
    }

    public static File resolveFile(String name, File dir) {
        return new File(dir, name);
    }

    /** A byte count as B, KB, MB or GB, with one decimal above bytes. */
    public static String formatFileSize(long size) {
        // Whole bytes with no decimal, e.g. 512 gives "512B".
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        // Starting at -1 makes the first division land on KB; since size is at least 1024 here,
        // the loop runs at least once and unit is never -1 at the format call.
        int unit = -1;
        // Stops at TB even if the value is still 1024 or more. E.g. 1536 is divided once to 1.5
        // with unit 0, giving "1.5KB"; 5242880 goes to 5120, then 5.0 with unit 1, giving "5.0MB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps "." as the decimal point whatever the device language.
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    public static String formatSize(long size) {
        return formatFileSize(size);
    }

    public static String getFormattedSize(long size) {
        return formatFileSize(size);
    }

    // ---------------------------------------------------------------- reading

    public static byte[] readFile(String path) {
        // Any IOException, a missing file included, gives an empty array, so callers cannot tell a
        // missing file from an empty one.
        try (InputStream in = new FileInputStream(path)) {
            return readAll(in);
        } catch (IOException e) {
            return new byte[0];
        }
    }

    public static byte[] readFileBytes(String path) {
        return readFile(path);
    }

    public static byte[] readImageFile(String path) {
        return readFile(path);
    }

    /** The asset's text, or "" when there is no such asset. */
    public static String readAssetsFile(Context context, String name) {
        // A missing asset and an empty asset both give "".
        try (InputStream in = context.getAssets().open(name)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public static String readAsset(Context context, String name) {
        return readAssetsFile(context, name);
    }

    /** Whether the asset folder holds a file or folder of that name. */
    public static boolean isAssetsFileExist(Context context, String dir, String name) {
        try {
            // trimSlash lets "theme/" list the same folder as "theme"; a null dir lists the asset
            // root.
            String[] names = context.getAssets().list(trimSlash(dir));
            if (null == names) {
                return false;
            }
            for (String each : names) {
                // An asset manager may list a folder's nested files by path ("theme/theme.json").
                if (each.equals(name) || each.startsWith(name + "/")) {
                    return true;
                }
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }

    private static String trimSlash(String path) {
        String p = null == path ? "" : path;
        // Removes every trailing slash, e.g. "a//" becomes "a".
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    /**
     * Holds the whole stream in memory; the caller closes the stream.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // Only the count read is written, because the last chunk may fill part of the buffer.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    // ---------------------------------------------------------------- writing

    public static boolean createDirectory(String path) {
        File dir = new File(path);
        // A folder that already exists counts as success; if a plain file sits at the path, both
        // tests are false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Copies the file (its folder made first); a failure throws. */
    public static boolean copyFile(String source, String target) throws IOException {
        File targetFile = new File(target);
        File parent = targetFile.getParentFile();
        if (null != parent) {
            // The mkdirs result is not checked; if the folder could not be made, opening the
            // output below throws.
            parent.mkdirs();
        }
        // The target is overwritten, not appended to. This method returns true or throws, never
        // false.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(targetFile)) {
            copy(in, out);
            return true;
        }
    }

    /**
     * Copies an asset file, or an asset folder with all it holds, to the target path. A folder's
     * files land under the target folder.
     */
    public static boolean copyAssetsToSdCard(Context context, String assetPath, String targetPath) {
        String source = trimSlash(assetPath);
        try {
            String[] children = context.getAssets().list(source);
            // A non-empty listing marks a folder; a plain asset file lists no children and goes on
            // to the single-file copy below.
            if (null != children && 0 < children.length) {
                createDirectory(targetPath);
                // &= goes on after a failed child so every child is still tried, and the result is
                // false if any failed.
                boolean ok = true;
                for (String child : children) {
                    // Asset paths join with "/", while target paths are built with File under the
                    // target folder.
                    ok &= copyAssetsToSdCard(context, source + "/" + child, new File(targetPath, child).getPath());
                }
                return ok;
            }
            File target = new File(targetPath);
            File parent = target.getParentFile();
            if (null != parent) {
                parent.mkdirs();
            }
            try (InputStream in = context.getAssets().open(source); OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            }
            return true;
        } catch (IOException e) {
            // The log names the untrimmed path, and the method reports false instead of throwing.
            LogUtil.e("FileUtil", "can't copy asset " + assetPath + ": " + e.getMessage());
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        // Not recursive, so a folder that still holds files is not removed.
        return deleteFile(path, false);
    }

    public static boolean deleteFile(String path, boolean recursive) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return delete(new File(path), recursive);
    }

    /** Deletes the file, or the folder and, when recursive, all it holds. */
    public static boolean deleteFile(File file, boolean recursive) {
        return null != file && delete(file, recursive);
    }

    private static boolean delete(File file, boolean recursive) {
        // Children go first because File.delete removes only empty folders; their own results are
        // ignored, and the final delete reports false if anything remained.
        if (recursive && file.isDirectory()) {
            // listFiles can give null when the folder cannot be listed; then only the delete below
            // is tried.
            File[] children = file.listFiles();
            if (null != children) {
                for (File child : children) {
                    delete(child, true);
                }
            }
        }
        return file.delete();
    }
}
