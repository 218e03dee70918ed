/*
 * Holds the contract an aliyun voice-to-text module implements: set it up with init, recognize
 * speech live through startRecognition or from a file path, then stop listening or release it.
 */
package com.selnotro.atwork.infrastructure.plugin.v2t;

import android.content.Context;

import com.selnotro.atwork.infrastructure.plugin.v2t.listener.V2TListener;

import java.util.Map;

/** The aliyun voice-to-text plug-in. */
public class V2TAliPlugin {

    public interface IV2TAli extends V2TBasePlugin {

        void init(Context context);

        int startRecognition(Context mContext, Map<String, String> params, V2TListener listener);

        void recognizeFile(String path, V2TListener listener);

        void release();

        void stopListening();

    }
}
