/*
 * Nests the ILive plugin contract, which has an init call and a start call that returns a boolean.
 */
package com.selnotro.atwork.infrastructure.plugin.live;

import android.content.Context;

import com.selnotro.atwork.infrastructure.plugin.Plugin;

public interface LivePlugin {

interface ILive extends Plugin {
    void initLive(Context context);

    boolean startLive(Context context,String url,String cid,String livingId);
}
}
