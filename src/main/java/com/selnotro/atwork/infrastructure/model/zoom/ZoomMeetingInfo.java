package com.selnotro.atwork.infrastructure.model.zoom;

/**
 * The meeting that IZoomPlugin joins or starts. No file of the app reads a member of it.
 */
public class ZoomMeetingInfo {
}
