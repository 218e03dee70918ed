package com.talnolin.cloundlink.utils;

import android.os.Environment;

import com.talnolin.cloundlink.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Files of the module: the certificates copied from the assets, and the feedback's log folder and zip. */
public class FileUtils {

    /** Copies assets/dir/name to the app's files folder, dir/name. */
    public static void copyAssetFile(String dir, String name) throws IOException {
        File target = new File(App.getContext().getFilesDir(), dir + "/" + name);
        ensureDirectory(target.getParent());
        copyFile(App.getContext().getAssets().open(dir + "/" + name), target.getPath());
    }

    public static void copyFile(InputStream in, String path) throws IOException {
        try (InputStream input = in; OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** Copies the named files of one folder to another; false when one could not be copied. */
    public static boolean copyLogFiles(String fromDir, String toDir, List<String> names) {
        ensureDirectory(toDir);
        File[] files = new File(fromDir).listFiles();
        if (files == null) {
            return false;
        }
        try {
            for (File file : files) {
                if (file.isFile() && names.contains(file.getName())) {
                    copyFile(new FileInputStream(file), new File(toDir, file.getName()).getPath());
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Deletes the log files of the folder that are not among the three chosen. */
    public static void handleSelectedLogs(String dir, String logOne, String logTwo, String logThree) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (!name.equals(logOne) && !name.equals(logTwo) && !name.equals(logThree)) {
                deleteDir(file.getPath());
            }
        }
    }

    public static void deleteDir(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child.getPath());
            }
        }
        file.delete();
    }

    public static void ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /** Writes the text to dir/name; a failed write leaves the file out of the feedback. */
    public static boolean writeFile(String dir, String name, String text) {
        ensureDirectory(dir);
        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Zips the folder's files (with their paths below it) into zipPath. */
    public static void zipFolder(String dir, String zipPath) throws IOException {
        File root = new File(dir);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath))) {
            addToZip(zip, root, root);
        }
    }

    private static void addToZip(ZipOutputStream zip, File root, File file) throws IOException {
        File[] children = file.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                addToZip(zip, root, child);
                continue;
            }
            zip.putNextEntry(new ZipEntry(root.toURI().relativize(child.toURI()).getPath()));
            try (InputStream in = new FileInputStream(child)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    zip.write(buffer, 0, n);
                }
            }
            zip.closeEntry();
        }
    }

    /** The file's size in a unit: 1 bytes, 2 KB, 3 MB, 4 GB. */
    public static double getFileSize(String path, int unit) {
        double size = new File(path).length();
        for (int i = 1; i < unit; i++) {
            size /= 1024;
        }
        return size;
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
