/*
 * Stand-in for the Aliyun speech SDK (NUI, com.alibaba.idst), a speech engine that no registry serves
 * and that is not rebuilt: no engine runs, so every start fails and nothing is recognized.
 */
package com.alibaba.idst.nui;

import android.content.Context;

public class CommonUtils {

    /** The engine's model files are not shipped: there is nothing to copy, so the copy is done. */
    public static boolean copyAssetsData(Context context) {
        return true;
    }

    public static String getModelPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/asr_my";
    }
}
