package com.selnotro.atwork.infrastructure.utils.io;

import com.selnotro.atwork.infrastructure.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Reads and writes whole files as bytes; a failure is logged and gives an empty read or a false write. */
public final class StreamWrapper {

    private static final String TAG = "StreamWrapper";

    private StreamWrapper() {
    }

    public static byte[] readBytes(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return new byte[0];
        }
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (0 > n) {
                    break;
                }
                read += n;
            }
            return data;
        } catch (IOException e) {
            LogUtil.e(TAG, "read " + path + ": " + e.getMessage());
            return new byte[0];
        }
    }

    public static boolean writeBytes(String path, byte[] data) {
        return writeBytes(false, path, data);
    }

    /** Writes the bytes to the file (its folder made first), after what it holds when append is set. */
    public static boolean writeBytes(boolean append, String path, byte[] data) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (null != dir) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "write " + path + ": " + e.getMessage());
            return false;
        }
    }

    public static boolean writeBytesToFile(boolean append, String path, byte[] data) {
        return writeBytes(append, path, data);
    }

    /** Keeps a finished recording (from) under the path it is played and sent from (to). */
    public static boolean encode(String from, String to) {
        if (!new File(from).exists()) {
            return false;
        }
        return writeBytes(false, to, readBytes(from));
    }
}
