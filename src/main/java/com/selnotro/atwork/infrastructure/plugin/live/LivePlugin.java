package com.selnotro.atwork.infrastructure.plugin.live;

import android.content.Context;

import com.selnotro.atwork.infrastructure.plugin.Plugin;

/** The live streaming plug-in. */
public class LivePlugin {

    public interface ILive extends Plugin {
        void initLive(Context context);

        boolean startLive(Context context,String url,String cid,String livingId);
    }
}
