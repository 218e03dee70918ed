package com.talnolin.cloundlink.utils;

import com.pddstudio.preferences.encrypted.a;
import com.talnolin.common.CommonSdk;

/** The module's one encrypted preferences file, opened on first use with the application's context. */
public class EncryptedPrefsHolder {
    private static a instance;

    public static synchronized a getInstance() {
        if (instance == null) {
            instance = new a(CommonSdk.getContext(), "cloudlink_encrypted_prefs", CommonSdk.getContext().getPackageName());
        }
        return instance;
    }
}
