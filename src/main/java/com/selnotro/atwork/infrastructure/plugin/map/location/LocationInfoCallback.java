/*
 * Has the same single method as LocationInfoListener and LocationInfoReceiver, taking a non-null
 * GetLocationInfo.
 */
package com.selnotro.atwork.infrastructure.plugin.map.location;

import androidx.annotation.NonNull;

import com.selnotro.atwork.infrastructure.model.location.GetLocationInfo;

public interface LocationInfoCallback {
    void onLocationReceived(@NonNull GetLocationInfo getLocationInfo);
}
