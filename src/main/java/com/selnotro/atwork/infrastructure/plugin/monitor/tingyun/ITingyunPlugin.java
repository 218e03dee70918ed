/*
 * Monitoring plugin whose user-id and debug setters return ITingyunPlugin so calls can chain;
 * events are tracked by action name.
 */
package com.selnotro.atwork.infrastructure.plugin.monitor.tingyun;

import android.content.Context;

import com.selnotro.atwork.infrastructure.plugin.Plugin;

public interface ITingyunPlugin extends Plugin {

    ITingyunPlugin setUserId(String userId);

    ITingyunPlugin setDebugMode(boolean debug);

    void startMonitor(Context context);

    void trackEvent(String action);

}
