package com.selnotro.atwork.infrastructure.plugin;

import android.content.Context;

/**
 * The map SDK module's track plug-in, registered by its presenter.
 */
public interface BaiduSdkPlugin {

    interface IBaiduSdkPlugin extends Plugin {

        void startTrace(Context context, long intervalGather, String entityName, int entityId, int intervalPage);

        void pauseTrace();

        void stopTrace();
    }
}
