package com.selnotro.atwork.infrastructure.plugin.v2t;

import android.content.Context;

import com.selnotro.atwork.infrastructure.plugin.v2t.listener.V2TListener;

import java.util.Map;

public interface V2TAliPlugin$IV2TAli extends V2TBasePlugin {

    void init(Context context);

    /**
     * Unlike recognizeFile, this returns an int and needs a Context and parameter map.
     */
    int startRecognition(Context mContext, Map<String, String> params, V2TListener listener);

    void recognizeFile(String path, V2TListener listener);

    void release();

    void stopListening();

}
