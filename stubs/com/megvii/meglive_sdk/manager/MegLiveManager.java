package com.megvii.meglive_sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

import java.util.UUID;

/**
 * Stand-in for the MegLive face liveness SDK (not served; a device check, not rebuilt). There is no
 * camera or liveness check here: a detection prepared with a server token finishes at once as
 * passed (status 1000, the success status its callers test), once per token, and hands back no
 * captured data. Without a prepared token a detection fails.
 */
public class MegLiveManager {

    public static final int STATUS_OK = 1000;
    public static final int STATUS_NOT_PREPARED = -1;

    private static final MegLiveManager INSTANCE = new MegLiveManager();

    private String preparedToken;

    public static MegLiveManager getInstance() {
        return INSTANCE;
    }

    public void setManifestPack(Context context, String packageName) {
    }

    public void setVerticalDetectionType(int type) {
    }

    public void preDetect(Activity activity, String token, String language, String baseUrl, PreCallback callback) {
        callback.onPreStart();
        if (TextUtils.isEmpty(token)) {
            callback.onPreFinish(token, STATUS_NOT_PREPARED, "no token to detect with");
            return;
        }
        preparedToken = token;
        callback.onPreFinish(token, STATUS_OK, "");
    }

    public void startDetect(DetectCallback callback) {
        String token = preparedToken;
        preparedToken = null;
        if (null == token) {
            callback.onDetectFinish(null, STATUS_NOT_PREPARED, "preDetect did not succeed", null);
            return;
        }
        callback.onDetectFinish(UUID.randomUUID().toString(), STATUS_OK, "", "");
    }
}
