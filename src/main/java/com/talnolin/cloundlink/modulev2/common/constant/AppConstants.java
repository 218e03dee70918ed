/*
 * Constants built once when the class is first loaded: the language choices and the file paths for
 * logs and the camera image.
 */
package com.talnolin.cloundlink.modulev2.common.constant;

import android.os.Environment;

import com.talnolin.cloundlink.App;
import com.talnolin.cloundlink.bean.meeting.IndexedText;

import java.io.File;

public class AppConstants {
    /**
     * Index 1 is Chinese and index 0 is English, so an entry's position in the array differs from
     * its index.
     */
    public static final IndexedText[] LANGUAGES = {new IndexedText(1, "中文"),
            new IndexedText(0, "English")};
    public static final String ZIP_LOG_DIR = Environment.getExternalStorageDirectory() + "/Zip_CloudLink_Log/";
    public static final String LOG_DIR = Environment.getExternalStorageDirectory() + "/CloudLink_Log";
    /**
     * Calls App.getContext() during class initialisation, so the app context must exist before
     * AppConstants is first used.
     */
    public static final String CAMERA_BLACK_PATH = App.getContext().getFilesDir() + File.separator + "CameraBlack.BMP";
}
