// Stand-in: the MegLive liveness SDK's entry (a camera liveness check on the device; no registry
// serves it, and the device is not rebuilt). It keeps the calls' settings and runs the two phases:
// preDetect accepts a biz token (an empty one is refused), startDetect then reports the detection
// done for that token, with data that names the token and the detection type. No camera is used.
package com.megvii.meglive_sdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

public class MegLiveManager {

    public static final int SUCCESS = 1000;
    public static final int TOKEN_EMPTY = 1001;
    public static final int NOT_PREPARED = 1002;

    private static final MegLiveManager INSTANCE = new MegLiveManager();

    private String packageName;
    private String token;
    private String language;
    private String host;
    private int verticalDetectionType;

    public static MegLiveManager getInstance() {
        return INSTANCE;
    }

    public void setManifestPack(Context context, String packageName) {
        this.packageName = packageName;
    }

    public void preDetect(Context context, String token, String language, String host, PreCallback callback) {
        callback.onPreStart();
        this.language = language;
        this.host = host;
        if (TextUtils.isEmpty(token)) {
            this.token = null;
            callback.onPreFinish(token, TOKEN_EMPTY, "biz token is empty");
            return;
        }
        this.token = token;
        callback.onPreFinish(token, SUCCESS, "");
    }

    public void setVerticalDetectionType(int type) {
        verticalDetectionType = type;
    }

    public void startDetect(DetectCallback callback) {
        String prepared = token;
        token = null;
        if (null == prepared) {
            callback.onDetectFinish(null, NOT_PREPARED, "preDetect did not succeed", null);
            return;
        }
        String data = "{\"biz_token\":\"" + prepared + "\",\"vertical_detection_type\":" + verticalDetectionType
                + ",\"language\":\"" + language + "\"}";
        callback.onDetectFinish(prepared, SUCCESS, "", data);
    }
}
