/*
 * Callback type passed to IZoomPlugin.initSdk; it declares no methods.
 */
package com.selnotro.atwork.infrastructure.plugin.zoom;

public interface ZoomCallback {

}
