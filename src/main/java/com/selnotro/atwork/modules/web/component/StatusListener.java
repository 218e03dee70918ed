/*
 * Callback that receives each new Status value.
 */
package com.selnotro.atwork.modules.web.component;

public interface StatusListener {
    void onStatusChanged(Status status);
}
