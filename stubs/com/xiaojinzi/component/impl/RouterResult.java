/*
 * Stand-in for the component router library (not served): a navigation that reached its page.
 */
package com.xiaojinzi.component.impl;

public class RouterResult {

    public final RouterRequest request;

    public RouterResult(RouterRequest request) {
        this.request = request;
    }
}
