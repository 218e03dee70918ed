/*
 * Keeps one temporary share payload string in shared preferences under a single fixed key. Access
 * goes through a lazily created singleton, the preference name comes from the inherited getSpName,
 * and reads return an empty string when nothing is stored.
 */
package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;

import com.selnotro.atwork.infrastructure.utils.SharedPrefUtils;

public class TempDropboxShareStore extends BaseStore {

    private static final String SP_KEY_TEMP_DROPBOX_SHARE_DATA = "SP_KEY_TEMP_DROPBOX_SHARE_DATA";

    private static TempDropboxShareStore sInstance = null;

    public static final TempDropboxShareStore getInstance() {
        // The instance is created under the lock inherited from BaseStore, so concurrent first
        // calls still get a single shared instance.
        synchronized (lock) {
            if (null == sInstance) {
                sInstance = new TempDropboxShareStore();
            }
            return sInstance;
        }
    }


    public String getTempDropboxShareData(Context context) {
        return SharedPrefUtils.getString(context, getSpName(context), SP_KEY_TEMP_DROPBOX_SHARE_DATA, "");
    }


    public void setTempDropboxShareData(Context context, String data) {
        // Each call overwrites the previous payload, so only the latest one is kept.
        SharedPrefUtils.putString(context, getSpName(context), SP_KEY_TEMP_DROPBOX_SHARE_DATA, data);
    }
}
