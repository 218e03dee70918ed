/*
 * Stand-in for the component router library (not served): a step run after a route has started.
 */
package com.xiaojinzi.component.support;

public interface Action {

    void run();
}
