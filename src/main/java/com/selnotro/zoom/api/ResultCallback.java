/*
 * Single-method callback through which ZoomMeetingService calls hand back one typed result.
 */
package com.selnotro.zoom.api;

public interface ResultCallback<T> {

    void onResult(T result);

}
