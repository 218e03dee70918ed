/*
 * Stand-in for the component router library (not served): hands a value (a route's intent) to the caller.
 */
package com.xiaojinzi.component.support;

public interface Consumer<T> {

    void accept(T t);
}
