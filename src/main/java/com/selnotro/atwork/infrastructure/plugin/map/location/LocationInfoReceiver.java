/*
 * Receiver type that IGoogleMapLocationServicePlugin.requestLocation answers through, with a
 * non-null GetLocationInfo.
 */
package com.selnotro.atwork.infrastructure.plugin.map.location;

import androidx.annotation.NonNull;

import com.selnotro.atwork.infrastructure.model.location.GetLocationInfo;

public interface LocationInfoReceiver {
    void onLocationReceived(@NonNull GetLocationInfo locationInfo);
}
