/*
 * Stand-in for the component router library (not served): the route a navigation asked for.
 */
package com.xiaojinzi.component.impl;

import android.content.Intent;

public class RouterRequest {

    public final String host;
    public final String path;
    public final int requestCode;
    public final Intent intent;

    public RouterRequest(String host, String path, int requestCode, Intent intent) {
        this.host = host;
        this.path = path;
        this.requestCode = requestCode;
        this.intent = intent;
    }
}
