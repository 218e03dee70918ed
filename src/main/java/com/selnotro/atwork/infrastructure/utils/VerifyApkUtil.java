package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.utils.crypto.AesKeyGenerator;

import java.io.File;

/** The installed apk file and its digest, for the integrity check. */
public class VerifyApkUtil {

    public static String getApkPath(Context context) {
        return context.getApplicationInfo().sourceDir;
    }

    /** The apk can be checked when its file is readable. */
    public static boolean canVerify(Context context) {
        String path = getApkPath(context);
        return !TextUtils.isEmpty(path) && new File(path).canRead();
    }

    /** The apk's MD5 as hex, "" when it can't be read. */
    public static String getApkMd5(Context context) {
        return AesKeyGenerator.fileDigest(getApkPath(context));
    }
}
