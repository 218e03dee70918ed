/*
 * Copies bundled assets from the APK onto external storage: two .wav files, a black camera image
 * and seven annotation bitmaps. Separately checks a list of system binary directories for an
 * executable su file. Both methods are static and share no state.
 */
package com.talnolin.cloundlink.modulev2.utils;

import android.os.Environment;

import com.talnolin.cloundlink.App;
import com.talnolin.cloundlink.modulev2.common.constant.AppConstants;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class AssetCopier {

    /**
     * 从assets复制到SD卡
     *
     */
    public static void copyAssetsToSdCard() {
        // Nothing is copied when external storage is reported unavailable, and the caller gets no
        // error in that case.
        if (FileUtils.isExternalStorageAvailable()) {
            // One try covers every copy, so the first IOException skips all the copies after it;
            // files already written stay in place.
            try {
                //铃音加载
                String path = Environment.getExternalStorageDirectory() + File.separator + "ringing.wav";
                FileUtils.copyFile(App.getContext().getAssets().open("ringing.wav"), path);
                String path1 = Environment.getExternalStorageDirectory() + File.separator + "ring_back.wav";
                FileUtils.copyFile(App.getContext().getAssets().open("ring_back.wav"), path1);
                //拷贝摄像头黑色的图片到本地
                FileUtils.copyFile(App.getContext().getAssets().open("CameraBlack.BMP"), AppConstants.CAMERA_BLACK_PATH);
                //拷贝标注文件到本地
                String dir = Environment.getExternalStorageDirectory() + File.separator + "annotImages";
                File file = new File(dir);
                // The annotImages directory is created before the loop because every target path
                // in the loop lies inside it.
                if (!file.exists()) {
                    file.mkdir();
                }
                // Each name is both the asset name and the file name written under annotImages, so
                // adding a bitmap means adding its name here and the file to assets.
                String[] annotPictures = {"check.bmp", "xcheck.bmp", "lpointer.bmp", "rpointer.bmp", "upointer.bmp", "dpointer.bmp", "lp.bmp"};
                for (String picture : annotPictures) {
                    String picPath = dir + File.separator + picture;
                    FileUtils.copyFile(App.getContext().getAssets().open(picture), picPath);
                }
            } catch (IOException e) {
                AppLogger.logError("HWCloudLink", e.getMessage());
            }
        }
    }

    /**
     * Root验证
     */
    public static boolean isRooted(String appName) {
        // Returns true as soon as any of the six directories holds an existing, executable file
        // named su. appName is only used as the log tag. An exception during probing can only
        // occur before a hit sets the flag, so that path returns false.
        boolean isRoot = false;
        String[] binPaths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/", "/su/bin/"};

        try {
            String[] strArr = binPaths;
            int length = binPaths.length;

            for (int i = 0; i < length; i++) {
                String path = strArr[i];
                File file = new File(path + "su");
                if (file.exists() && file.canExecute()) {
                    AppLogger.logTagged(appName, "find su in : " + path);
                    isRoot = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return isRoot;
        }
        return isRoot;
    }
}
