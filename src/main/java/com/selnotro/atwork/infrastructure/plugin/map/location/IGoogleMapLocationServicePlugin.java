/*
 * Plugin that requests a location with an accuracy value and a URL list, and answers through a
 * LocationInfoReceiver.
 */
package com.selnotro.atwork.infrastructure.plugin.map.location;

import android.content.Context;

import com.selnotro.atwork.infrastructure.plugin.Plugin;

import java.util.List;

public interface IGoogleMapLocationServicePlugin extends Plugin {
    void requestLocation(Context context, long accuracy, List<String> urls, LocationInfoReceiver callback);
}
