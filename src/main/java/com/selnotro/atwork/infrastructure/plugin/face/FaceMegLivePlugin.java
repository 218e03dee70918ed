package com.selnotro.atwork.infrastructure.plugin.face;

import android.app.Activity;
import android.content.Context;

import com.selnotro.atwork.infrastructure.plugin.Plugin;

/** The face liveness plug-in. */
public class FaceMegLivePlugin {

    public interface IFaceMegLive extends Plugin {

        void init(Context context);

        /** Prepares and then runs a liveness detection with the server's token. */
        void preDetect(Activity activity, String token, FaceDetectCallback callback);
    }
}
