/*
 * A single-method callback that callers run to signal completion.
 */
package com.selnotro.atwork.feature.search.listener;

public interface DoneCallback {

    void notifyDone();

}
