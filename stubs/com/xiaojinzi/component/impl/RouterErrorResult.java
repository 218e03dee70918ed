/*
 * Stand-in for the component router library (not served): why a navigation failed.
 */
package com.xiaojinzi.component.impl;

public class RouterErrorResult {

    public final RouterRequest request;
    public final Throwable error;

    public RouterErrorResult(RouterRequest request, Throwable error) {
        this.request = request;
        this.error = error;
    }
}
