/*
 * Routes a URL string through the app's route dispatcher by wrapping the parsed Uri in
 * RouteParams. Returns the dispatcher's result, or false after printing the stack trace if
 * parsing, building or handling throws.
 */
package com.selnotro.atwork.audio.voice.recorder;

import android.content.Context;
import android.net.Uri;

import com.selnotro.atwork.feature.route.action.RouteActionDispatcher;
import com.selnotro.atwork.route.model.RouteParams;

public class UrlOpener {
    public static boolean open(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            RouteParams params = new RouteParams.Builder().setUri(uri).build();
            return RouteActionDispatcher.INSTANCE.handle(context, params);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
