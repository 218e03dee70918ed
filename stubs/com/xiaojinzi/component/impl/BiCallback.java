/*
 * Stand-in for the component router library (not served): hears how a navigation for a result
 * ended: the page's result (RESULT_OK), a cancel, or an error (no page for the route).
 */
package com.xiaojinzi.component.impl;

public interface BiCallback<T> {

    void onSuccess(RouterResult result, T t);

    void onCancel(RouterRequest request);

    void onError(RouterErrorResult errorResult);
}
