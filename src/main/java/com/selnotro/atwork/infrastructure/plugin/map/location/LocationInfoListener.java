/*
 * Listener that receives a non-null GetLocationInfo; its method signature matches
 * LocationInfoCallback exactly.
 */
package com.selnotro.atwork.infrastructure.plugin.map.location;

import androidx.annotation.NonNull;

import com.selnotro.atwork.infrastructure.model.location.GetLocationInfo;

public interface LocationInfoListener {
    void onLocationReceived(@NonNull GetLocationInfo getLocationInfo);
}
