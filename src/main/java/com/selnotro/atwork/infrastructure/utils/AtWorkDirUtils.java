package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's own folders. {@link #init} picks the root (the app's external files folder, else its
 * internal one); the other folders lie under it and end with a separator.
 */
public class AtWorkDirUtils {

    private static final AtWorkDirUtils sInstance = new AtWorkDirUtils();

    private String atWorkDir;

    public static AtWorkDirUtils getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context) {
        File base = context.getExternalFilesDir(null);
        if (null == base) {
            base = context.getFilesDir();
        }
        File root = new File(base, "atwork");
        root.mkdirs();
        atWorkDir = root.getAbsolutePath() + File.separator;
    }

    /** The root folder; initialised from the application when nobody called {@link #init}. */
    public synchronized String getAtWorkDir() {
        if (null == atWorkDir) {
            init(com.w6s.AppContextHolder.getContext());
        }
        return atWorkDir;
    }

    private String sub(String name) {
        File dir = new File(getAtWorkDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public String getSkinThemeDir() {
        return sub("skin");
    }

    public String getCrashDir() {
        return sub("crash");
    }
}
