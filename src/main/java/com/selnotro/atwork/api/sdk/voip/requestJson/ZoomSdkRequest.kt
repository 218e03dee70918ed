/*
 * Request body for a room. When no zoomSdk is passed, the default is built from AtworkConfig again
 * on each construction.
 */
package com.selnotro.atwork.api.sdk.voip.requestJson

import com.selnotro.atwork.infrastructure.model.zoom.ZoomSdk
import com.selnotro.atwork.infrastructure.support.AtworkConfig

class ZoomSdkRequest(
        val roomId: Int? = null,
        val zoomSdk: ZoomSdk? = AtworkConfig.zoomSdkConfig.createZoomSdk()
)
