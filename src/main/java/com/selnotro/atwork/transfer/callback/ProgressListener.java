/*
 * Callback contract for reporting a single integer progress value.
 */
package com.selnotro.atwork.transfer.callback;

public interface ProgressListener {

    void onProgress(int progress);

}
